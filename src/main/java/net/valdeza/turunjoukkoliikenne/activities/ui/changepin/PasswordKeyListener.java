/*
 * Submits the password step when the Enter key is released.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.changepin;

import android.view.KeyEvent;
import android.view.View;

class PasswordKeyListener implements View.OnKeyListener {
    final EnterPasswordFragment fragment;

    PasswordKeyListener(EnterPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            EnterPasswordFragment.submitPassword(fragment);
        }
        // Both the down and the up Enter events are consumed so the key does not reach the field,
        // while submission runs only once, on release.
        return keyCode == KeyEvent.KEYCODE_ENTER;
    }
}
