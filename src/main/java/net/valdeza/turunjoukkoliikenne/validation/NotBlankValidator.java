/*
 * Rejects null text and text that is empty after trim, so "   " fails while " a " passes.
 */
package net.valdeza.turunjoukkoliikenne.validation;

public class NotBlankValidator extends InputValidator {

    public NotBlankValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean check(String text) {
        return (text != null && !"".equals(text.trim()));
    }
}
