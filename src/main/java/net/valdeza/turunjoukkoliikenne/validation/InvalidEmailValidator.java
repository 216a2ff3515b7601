package net.valdeza.turunjoukkoliikenne.validation;

import android.util.Patterns;

public class InvalidEmailValidator extends InputValidator {

    public InvalidEmailValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean check(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }
}
