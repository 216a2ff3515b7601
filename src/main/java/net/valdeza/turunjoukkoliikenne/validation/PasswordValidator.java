/*
 * Groups two password rules, a minimum length and no leading or trailing spaces, each with its own
 * message from the app resources. The group keeps them in a HashSet, so their run order is not
 * fixed, and neither is which message appears first.
 */
package net.valdeza.turunjoukkoliikenne.validation;

import android.content.res.Resources;

import net.payiq.otksamara.R;

public class PasswordValidator extends ValidatorGroup {

    public PasswordValidator(Resources resources) {
        MinLengthValidator minLengthValidator = new MinLengthValidator(this,
                resources.getString(R.string.text_validator_passwor_short));
        validators.add(minLengthValidator);
        NoEdgeSpacesValidator noEdgeSpacesValidator = new NoEdgeSpacesValidator(this,
                resources.getString(R.string.text_validator_passwor_cont_spaces));
        validators.add(noEdgeSpacesValidator);
    }
}
