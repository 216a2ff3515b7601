/*
 * Empties the owner's pickup time list and refreshes its adapter, so the list on screen shows no
 * entries.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import android.view.View;

import java.util.Objects;

/**
 * The owner's timeList and timeAdapter must both be non-null when the click arrives.
 */
class FolixClearClickListener implements View.OnClickListener {
    final OrderConfirmFragment owner;

    @Override
    public void onClick(View view) {
        owner.timeList.clear();
        owner.timeAdapter.notifyDataSetChanged();
        Objects.requireNonNull(owner);
    }

    FolixClearClickListener(OrderConfirmFragment owner) {
        this.owner = owner;
    }
}
