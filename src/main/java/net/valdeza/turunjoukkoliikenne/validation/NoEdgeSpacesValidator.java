/*
 * Password rule that rejects text starting or ending with a space character.
 */
package net.valdeza.turunjoukkoliikenne.validation;

class NoEdgeSpacesValidator extends InputValidator {

    NoEdgeSpacesValidator(PasswordValidator passwordValidator, String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean check(String text) {
        // Empty text passes at once, which also keeps charAt from indexing into an empty string. "
        // a" and "a " both fail.
        return text.length() <= 0 || !(
                text.charAt(0) == ' ' ||
                text.charAt(text.length() - 1) == ' ');
    }
}
