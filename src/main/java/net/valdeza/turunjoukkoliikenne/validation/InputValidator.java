/*
 * Base class for rules that check a single field. Subclasses supply check, and validate takes the
 * text from a TextInputLayout, runs check on it, then sets or clears the layout's error. As a
 * focus listener, it validates when its view loses focus.
 */
package net.valdeza.turunjoukkoliikenne.validation;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public abstract class InputValidator implements View.OnFocusChangeListener {
    private String errorMessage;

    public InputValidator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public abstract boolean check(String text);

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus triggers validation. Gaining focus leaves any error already shown in
        // place.
        if (!hasFocus) {
            validate(v);
        }
    }

    public boolean validate(View view) {
        boolean isValid = false;
        final String errorText = errorMessage;
        if (view instanceof TextInputLayout) {
            final TextInputLayout til = (TextInputLayout) view;
            EditText editText = til.getEditText();
            // A layout with no EditText, or with null text, leaves isValid false and does not
            // change the shown error.
            if (editText != null && editText.getText() != null) {
                isValid = check(editText.getText().toString());
                //clear the error message when valid, otherwise show this validator's error text
                til.setError(isValid ? null : errorText);
            }
        } else { //views other than TextInputLayout always pass
            isValid = true;
        }
        return isValid;
    }
}
