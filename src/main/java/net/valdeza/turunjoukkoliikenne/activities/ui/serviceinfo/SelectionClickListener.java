package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

class SelectionClickListener implements View.OnClickListener 
{
	final ServiceItemHolder holder;
	SelectionClickListener(final ServiceItemHolder holder, final ServiceInfoAdapter adapter) {
    	this.holder = holder;
	}

    @Override
    public void onClick(final View v) {
        if (this.holder.adapter.selectedPosition == this.holder.position) {
            this.holder.adapter.selectedPosition = -1;
        }
        else {
            this.holder.adapter.selectedPosition = this.holder.position;
        }

        this.holder.adapter.notifyDataSetChanged();
        if (this.holder.adapter.handler != null) {
            this.holder.adapter.handler.handle(this.holder.item, this.holder.view);
        }
    }

}
