package net.valdeza.turunjoukkoliikenne.validation;

import android.util.Patterns;

public class PhoneNumberValidator extends InputValidator {

    public PhoneNumberValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean check(String text) {
        return text != null && Patterns.PHONE.matcher(text).matches();
    }
}
