/*
 * Tracks the terms pages. Moving to a new position clears agreed and disables the checkbox.
 * Selecting a position makes the checkbox visible, sets agreed and checks it, while keeping it
 * disabled.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import net.valdeza.turunjoukkoliikenne.fragments.TermsCheckListener;

class TermsOfUseFragmentCallback implements TermsCheckListener {
    final TermsOfUseActivity activity;

    @Override
    public void onPositionChanged(int i) {
        this.activity.agreed = false;
        this.activity.agreeCheckBox.setEnabled(false);
    }

    @Override
    public void onPositionSelected(int i) {
        // 0 is View.VISIBLE. Because agreed is set before setChecked(true), a
        // TermsOfUseCheckListener on the checkbox would enable the OK button.
        this.activity.agreeCheckBox.setVisibility(0);
        this.activity.agreed = true;
        this.activity.agreeCheckBox.setEnabled(false);
        this.activity.agreeCheckBox.setChecked(true);
    }

    TermsOfUseFragmentCallback(TermsOfUseActivity termsofuseactivity) {
        this.activity = termsofuseactivity;
    }
}
