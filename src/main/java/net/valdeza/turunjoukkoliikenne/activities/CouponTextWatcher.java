package net.valdeza.turunjoukkoliikenne.activities;

import android.text.Editable;
import android.text.TextWatcher;

/** Enables the coupon button once something is typed and clears an earlier error. */
class CouponTextWatcher implements TextWatcher {

    final CouponCodeActivity activity;

    CouponTextWatcher(CouponCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.couponInputLayout.setError(null);
        activity.couponButton.setEnabled(s.toString().trim().length() > 0);
    }
}
