package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import android.view.View;

/**
 * Checkbox click listener that asks the search activity to toggle the row's subject key, which is
 * read from the holder's key text at click time.
 */
public final class SearchClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        // When the adapter has no callback set, the click reaches no activity.
        if (this.holder.adapter.callback != null) {
            final ActivityHolder holder = this.holder.adapter.callback;
            holder.activity.toggleSelection(this.holder.keyText.getText().toString());
        }
        return;
    }

    public SearchClickListener(final SubjectViewHolder holder) {
        super();
        this.holder = holder;
    }

    public final SubjectViewHolder holder;
}
