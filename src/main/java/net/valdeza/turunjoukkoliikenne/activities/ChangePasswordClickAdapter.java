/*
 * Turns an enter-key press into a click. EnterKeyListener calls onEnterPressed, which forwards the
 * view to the wrapped OnClickListener, so enter submits exactly like the button does.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.view.View;

import net.valdeza.turunjoukkoliikenne.utils.EnterKeyListener;

class ChangePasswordClickAdapter extends EnterKeyListener {

    final android.view.View.OnClickListener listener;

    ChangePasswordClickAdapter(ChangePasswordActivity changepasswordactivity, android.view.View.OnClickListener onclicklistener) {
        super();
        listener = onclicklistener;
    }

    @Override
    public void onEnterPressed(View view) {
        listener.onClick(view);
    }
}
