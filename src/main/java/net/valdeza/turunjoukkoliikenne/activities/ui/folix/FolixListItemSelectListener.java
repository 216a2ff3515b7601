/*
 * Starts a purchase for the pickup time that the user tapped.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.folix;

import net.valdeza.turunjoukkoliikenne.utils.IndexSelectionListener;

class FolixListItemSelectListener implements IndexSelectionListener {
    final OrderConfirmFragment owner;

    /**
     * index must lie within timeList, and the entry must be a Long. owner.listener must be a
     * WizardCallbackHolder, or the cast throws.
     */
    @Override
    public void onIndexSelected(int index) {
        long time = (Long) owner.timeList.get(index);
        ((WizardCallbackHolder)(owner.listener)).activity.
                launchPurchase(time);
    }

    FolixListItemSelectListener(OrderConfirmFragment owner) {
        this.owner = owner;
    }
}
