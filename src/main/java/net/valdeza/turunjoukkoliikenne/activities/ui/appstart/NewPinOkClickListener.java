/*
 * Enter-key handler that forwards the key press to the given LoginFragment's onLoginClicked,
 * passing the same view.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.appstart;

import android.view.View;

import net.valdeza.turunjoukkoliikenne.utils.EnterKeyListener;

class NewPinOkClickListener extends EnterKeyListener {
    NewPinOkClickListener(LoginFragment fragment)
    {
        this.fragment=fragment;
    }
    final LoginFragment fragment;

    @Override
    public void onEnterPressed(View v) {
        fragment.onLoginClicked(v);
    }
}
