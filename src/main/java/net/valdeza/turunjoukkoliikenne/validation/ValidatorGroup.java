/*
 * Runs a set of InputValidators on one view and succeeds only if every validator passes; an empty
 * set passes. validate stops at the first failure, so the validators after it never set their
 * error, while each one that passed before it cleared the error.
 */
package net.valdeza.turunjoukkoliikenne.validation;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class ValidatorGroup implements View.OnFocusChangeListener {

    /**
     * A HashSet gives no iteration order, and adding the same instance twice keeps only one copy.
     */
    Set validators = new HashSet();

    public void addValidator(InputValidator validator) {
        validators.add(validator);
    }

    public boolean validate(View view) {
        for (Object o : validators) {
            InputValidator iv = (InputValidator) o;
            if (!iv.validate(view)) return false;
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both focus gain and focus loss, unlike InputValidator, which reacts only to
        // losing focus.
        validate(v);
    }
}
