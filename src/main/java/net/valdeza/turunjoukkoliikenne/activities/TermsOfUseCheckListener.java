/*
 * The OK button follows the agree checkbox only after agreed has been set; before that, changing
 * the checkbox has no effect on it.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.widget.CompoundButton;

class TermsOfUseCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TermsOfUseActivity activity;

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (this.activity.agreed) {
            this.activity.okButton.setEnabled(flag);
        }
    }

    TermsOfUseCheckListener(TermsOfUseActivity termsofuseactivity) {
        this.activity = termsofuseactivity;
    }
}
