/*
 * Submits the activation code in PhoneActivationFragment's input layout when Enter is pressed,
 * like the Next button; empty text sends nothing. The fragment's package-private fields are read
 * when the key is handled, so its view must already exist.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.phone;

import android.view.View;

import net.valdeza.turunjoukkoliikenne.utils.EnterKeyListener;

class PhoneEnterKeyListener extends EnterKeyListener {
    final PhoneActivationFragment fragment;

    PhoneEnterKeyListener(PhoneActivationFragment phoneActivationFragment) {
        this.fragment = phoneActivationFragment;
    }

    @Override
    public void onEnterPressed(View view) {
        if (this.fragment.codeInputLayout.getEditText() != null) {
            String obj = this.fragment.codeInputLayout.getEditText().getText().toString();
            if (!obj.isEmpty()) {
                this.fragment.viewModel.submitVerificationCode(obj);
            }
        }
    }
}
