/*
 * Password rule that needs at least six characters; the PasswordValidator argument is accepted but
 * not stored.
 */
package net.valdeza.turunjoukkoliikenne.validation;

class MinLengthValidator extends InputValidator {

    MinLengthValidator(PasswordValidator passwordValidator, String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean check(String text) {
        return text.length() >= 6;
    }
}
