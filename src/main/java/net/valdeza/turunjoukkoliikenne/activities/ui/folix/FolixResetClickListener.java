/*
 * Empties the owner's pickup time list and tells its adapter to redraw, leaving an empty list on
 * screen.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.view.View;

import java.util.Objects;

class FolixResetClickListener implements View.OnClickListener {
    final OrderConfirmFragment owner;

    /**
     * Both owner.timeList and owner.timeAdapter must be non-null when the click arrives.
     */
    @Override
    public void onClick(View v) {
        owner.timeList.clear();
        owner.timeAdapter.notifyDataSetChanged();
        Objects.requireNonNull(owner);
    }

    FolixResetClickListener(OrderConfirmFragment owner) {
        this.owner = owner;
    }
}
