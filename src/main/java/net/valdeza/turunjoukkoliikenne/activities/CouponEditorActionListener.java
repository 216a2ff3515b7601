package net.valdeza.turunjoukkoliikenne.activities;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class CouponEditorActionListener
    implements TextView.OnEditorActionListener
{

    public static final CouponEditorActionListener INSTANCE = new CouponEditorActionListener();

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyevent)
    {
        if(i == 6 || i == 5 || keyevent != null && keyevent.getKeyCode() == 66 && keyevent.getAction() == 0)
        {
            InputMethodManager inputmethodmanager = (InputMethodManager)textView.getContext().getSystemService("input_method");
            if(inputmethodmanager != null)
                inputmethodmanager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            return true;
        } else
        {
            return false;
        }
    }

    private CouponEditorActionListener()
    {
    }
}
