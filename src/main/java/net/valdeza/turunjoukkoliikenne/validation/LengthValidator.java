/*
 * Accepts non-null text that is strictly longer than minLength, which defaults to 1.
 */
package net.valdeza.turunjoukkoliikenne.validation;

public class LengthValidator extends InputValidator {

    int minLength = 1;

    public LengthValidator(String errorMessage) {
        super(errorMessage);
    }

    public LengthValidator(String errorMessage, int minLength) {
        super(errorMessage);
        this.minLength = minLength;
    }

    @Override
    public boolean check(String text) {
        // The comparison is strict: with minLength 1, "a" fails and "ab" passes, and null always
        // fails.
        return (text != null && text.length() > minLength);
    }
}
