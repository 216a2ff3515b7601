/*
 * Click handler that starts biometric unlock from the PIN dialog and passes the given callback to
 * the owner's biometric helper.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.view.View;

import net.valdeza.turunjoukkoliikenne.utils.ResultCallback;
import net.payiq.otksamara.R;

class BiometricClickListener implements View.OnClickListener {
    final AppPinDialog owner;
    final ResultCallback callback;

    BiometricClickListener(AppPinDialog appPinDialog, ResultCallback cb) {
        this.owner = appPinDialog;
        this.callback = cb;
    }

    public void onClick(View view) {
        // Does nothing when the device lacks support, so the PIN entry stays visible.
        if (owner.biometricHelper.isBiometricSupported(owner.activity)) {
            String title = owner.getString(R.string.android_use_biometric_to_unlock);
            String desc = "";
            String buttonText = owner.getString(R.string.dlg_common_button_cancel);
            // Keyboard and PIN table are hidden before the prompt opens, so the prompt appears
            // alone.
            owner.hideKeyboard();
            owner.mainPinTable.setVisibility(View.INVISIBLE);
            owner.biometricHelper.authenticate2(owner.activity, title, desc, buttonText, callback);
        }
    }
}
