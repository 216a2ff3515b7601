package net.valdeza.turunjoukkoliikenne.dialogs;

import android.view.View;

import net.valdeza.turunjoukkoliikenne.utils.BiometricCallback;
import net.payiq.otksamara.R;

class BiometricClickListener implements View.OnClickListener {
    final AppPinDialog owner;
    final BiometricCallback callback;

    BiometricClickListener(AppPinDialog appPinDialog, BiometricCallback cb) {
        this.owner = appPinDialog;
        this.callback = cb;
    }

    public void onClick(View view) {
        if (owner.biometricHelper.isBiometricAvailable(owner.activity)) {
            String title = owner.getString(R.string.android_use_biometric_to_unlock);
            String desc = "";
            String buttonText = owner.getString(R.string.dlg_common_button_cancel);
            owner.hideKeyboard();
            owner.mainPinTable.setVisibility(View.INVISIBLE);
            owner.biometricHelper.showBiometricPrompt(owner.activity, title, desc, buttonText, callback);
        }
    }
}
