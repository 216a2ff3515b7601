/*
 * Asks for confirmation before removing the shown travel card. Once a card is loaded, an
 * are-you-sure dialog opens, and its confirm action is a TravelcardRemoveClickListener for the
 * card's "id" value. Nothing happens while card is still null.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

import net.valdeza.turunjoukkoliikenne.dialogs.MessageDialogFragment;
import net.payiq.otksamara.R;

class TravelcardDeleteClickListener implements View.OnClickListener {
    final TravelcardDetailActivity activity;

    TravelcardDeleteClickListener(TravelcardDetailActivity activity2) {
        super();
        this.activity = activity2;
    }

    @Override
    public void onClick(View view) {
        if (activity.card == null)
            return;

        String id = activity.card.optString("id", "");
        if (id != null) {
            MessageDialogFragment.showResIds(activity.getSupportFragmentManager(), R.string.dialog_are_you_sure,
                    0, new TravelcardRemoveClickListener(activity, id));
        }
    }
}
