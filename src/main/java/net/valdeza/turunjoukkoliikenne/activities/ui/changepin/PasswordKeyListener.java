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
        if (keyCode == 66 && event.getAction() == 1) {
            EnterPasswordFragment.submitPassword(fragment);
        }
        return keyCode == 66;
    }
}
