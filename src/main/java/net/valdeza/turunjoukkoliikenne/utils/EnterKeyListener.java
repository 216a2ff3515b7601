/*
 * Turns key presses on a view into an onEnterPressed callback. Only the down action of the Enter
 * key is consumed; key-up events and every other key pass through unhandled.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.view.KeyEvent;
import android.view.View;

public abstract class EnterKeyListener implements View.OnKeyListener {

    public abstract void onEnterPressed(View view);

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        boolean result = false;
        if (keyEvent.getAction ()!= KeyEvent.ACTION_DOWN)
            return result;

        switch (i)
        {
            case KeyEvent.KEYCODE_ENTER:
                result = true;
                onEnterPressed(view);

                break;
        }
        return result;
    }
}
