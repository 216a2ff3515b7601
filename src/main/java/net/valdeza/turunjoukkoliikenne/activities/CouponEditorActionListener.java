/*
 * Stateless editor-action handler, shared through the singleton INSTANCE, that hides the soft
 * keyboard when the user finishes entering text.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class CouponEditorActionListener
    implements TextView.OnEditorActionListener
{

    public static final CouponEditorActionListener INSTANCE = new CouponEditorActionListener();

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyevent)
    {
        // Accepts IME done, IME next or a hardware enter key-down. The null check matters because
        // IME actions arrive without a KeyEvent. An enter key-up falls through and returns false.
        if(i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_NEXT || keyevent != null && keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyevent.getAction() == KeyEvent.ACTION_DOWN)
        {
            InputMethodManager inputmethodmanager = (InputMethodManager)textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputmethodmanager != null)
                inputmethodmanager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            // Returning true consumes the action, so the editor's default handling for it does not
            // run.
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * The constructor is private so INSTANCE remains the only instance.
     */
    private CouponEditorActionListener()
    {
    }
}
