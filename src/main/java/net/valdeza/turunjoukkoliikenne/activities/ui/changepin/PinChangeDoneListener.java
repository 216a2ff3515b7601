/*
 * Given to EnterNewPinFragment. When called, it finishes the change-PIN activity with RESULT_OK
 * and an empty intent, and turns on test mode in ShopFacade.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.app.Activity;
import android.content.Intent;

import app.ShopFacade;

public final class PinChangeDoneListener {
    public final ChangePinActivity activity;


    public PinChangeDoneListener(ChangePinActivity activity) {
        this.activity = activity;
    }

    public final void onPinChangeDone(boolean success) {
        Activity activity = this.activity;
        activity.setResult(Activity.RESULT_OK, new Intent());
        ShopFacade.getInstance().setTestMode(true);
        activity.finish();
    }
}
