/*
 * Checks an 11-character code whose last character is a modulus 31 check character. A wrong length
 * or a body that is not a number fails.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import net.valdeza.turunjoukkoliikenne.validation.InputValidator;

class AddIqBillingCodeValidator extends InputValidator {

    AddIqBillingCodeValidator(AddIqBillingActivity activity, String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean check(String input) {
        //11 characters in length
        boolean isValid = false;
        if (input.length() == 11) {
            //last character is control character
            char controlChar = input.charAt(10);
            StringBuffer number = new StringBuffer(input);
            //remove control char
            number.deleteCharAt(10);
            // Deleting index 10 first keeps index 6 in place. For 131052-308T the body left is
            // 131052308, which is 25 mod 31, and index 25 of the 31-character template is T, so
            // the code passes.
            number.deleteCharAt(6);

            //modulus 31
            int i;
            try {
                i = Integer.parseInt(number.toString());
            } catch (NumberFormatException ex) {
                return false;
            }
            String controlTemplate = "0123456789ABCDEFHJKLMNPRSTUVWXY";
            if (controlChar == controlTemplate.charAt(i % 31)) isValid = true;
        }
        return isValid;

    }
}
