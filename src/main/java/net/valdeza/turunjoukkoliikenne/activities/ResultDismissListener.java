/*
 * On dialog dismissal, this ends the activity held by the ActivationResultListener with RESULT_OK,
 * so the caller receives success however the dialog was closed.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.app.Activity;
import android.content.DialogInterface;

class ResultDismissListener implements DialogInterface.OnDismissListener {

    final ActivationResultListener host;

    ResultDismissListener(ActivationResultListener activation) {
        this.host = activation;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        host.activity.setResult(Activity.RESULT_OK);
        host.activity.finish();
    }
}
