/*
 * After every edit, re-checks the coupon field with the activity's validator and enables the
 * submit button only while the code passes.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.shareable;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import net.payiq.otksamara.R;

class CodeTextWatcher implements TextWatcher {
    final ShareableActivity activity;

    CodeTextWatcher(ShareableActivity nActivity) {
        activity = nActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // The label is reset because SubmitClickListener picks its action from it, and a leftover
        // exit or show-ticket label would stop the next tap from submitting.
        if (activity.validator.validate(activity.couponLayout)) {
            activity.submitButton.setEnabled(true);
            activity.submitButton.setText(R.string.share_code_fetch_ticket);
        } else {
            activity.submitButton.setEnabled(false);
            activity.successText.setVisibility(View.GONE);
        }
    }
}
