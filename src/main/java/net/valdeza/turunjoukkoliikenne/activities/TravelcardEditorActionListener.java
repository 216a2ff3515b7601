package net.valdeza.turunjoukkoliikenne.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class TravelcardEditorActionListener implements TextView.OnEditorActionListener {
    final TravelcardDetailActivity activity;

    TravelcardEditorActionListener(TravelcardDetailActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if ((i == 6 || i == 5) || (keyEvent != null && keyEvent.getKeyCode() == 66 && keyEvent.getAction() == 0)) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            }

            activity.numberEdit.clearFocus();
            return true;
        } else {
            return false;
        }
    }
}
