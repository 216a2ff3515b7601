/*
 * Receives a code pulled from an SMS by the fragment's SmsReceiver, writes it into the fragment's
 * code field and submits it through the fragment's view model; failure and cancel take no action.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.phone;

import android.widget.EditText;

import net.valdeza.turunjoukkoliikenne.utils.ValidationCallback;

class FragmentValidationCallback implements ValidationCallback {
    final PhoneActivationFragment fragment;

    FragmentValidationCallback(PhoneActivationFragment phoneActivationFragment) {
        this.fragment = phoneActivationFragment;
    }

    @Override
    public void onSuccess(String str) {
        // Both fields are read when the callback fires; the receiver is registered in onCreateView
        // before codeEditText is assigned, so either may still be null.
        EditText editText = this.fragment.codeEditText;
        if (editText != null) {
            editText.setText(str);
        }
        PhoneActivationViewModel phoneActivationViewModel = this.fragment.viewModel;
        if (phoneActivationViewModel != null) {
            phoneActivationViewModel.submitVerificationCode(str);
        }
    }

    @Override
    public void onFailure(String str) {
    }

    @Override
    public void onCancel() {
    }
}
