/*
 * Toggles an alert row's selection in its adapter. Tapping the row that is already selected resets
 * selectedPosition to -1, and tapping any other row selects it. The adapter then redraws, and its
 * listener, if set, gets the row's data and root view.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

class SelectionClickListener implements View.OnClickListener 
{
	final AlertViewHolder holder;
	SelectionClickListener(final AlertViewHolder holder, final AlertsAdapter adapter) {
    	this.holder = holder;
	}

    @Override
    public void onClick(final View v) {
        if (this.holder.adapter.selectedPosition == this.holder.boundPosition) {
            this.holder.adapter.selectedPosition = -1;
        }
        else {
            this.holder.adapter.selectedPosition = this.holder.boundPosition;
        }

        this.holder.adapter.notifyDataSetChanged();
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.handle(this.holder.alertData, this.holder.root);
        }
    }

}
