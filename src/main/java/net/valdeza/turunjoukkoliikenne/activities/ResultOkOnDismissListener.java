/*
 * When the confirmation dialog closes, sets RESULT_OK on the ConsumerAccountsActivity reached
 * through its owning callback. It leaves the activity open.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.DialogInterface;

class ResultOkOnDismissListener implements DialogInterface.OnDismissListener {
    final ConsumerAccountsCallback owner;

    ResultOkOnDismissListener(ConsumerAccountsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        owner.activity.setResult(Activity.RESULT_OK);
    }
}
