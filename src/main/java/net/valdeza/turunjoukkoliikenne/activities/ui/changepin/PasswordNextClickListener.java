/*
 * Next button handler for the password step; it runs the same submitPassword path as the Enter key
 * in PasswordKeyListener.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.view.View;

class PasswordNextClickListener implements View.OnClickListener {
    final EnterPasswordFragment fragment;

    PasswordNextClickListener(EnterPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EnterPasswordFragment.submitPassword(fragment);
    }
}
