/*
 * Validates a phone number field after rewriting it to international form. The constructor builds
 * a validator group of phone-format and not-blank checks with messages from resources. It takes
 * the locale country from ShopFacade and an optional prefix from AssetsPropertyReader, which
 * defaults to +358. validate replaces the field's text with normalizePhone's result before running
 * the checks, so the user sees the rewritten number.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.google.android.material.textfield.TextInputLayout;

import app.ShopFacade;

import net.valdeza.turunjoukkoliikenne.validation.NotBlankValidator;
import net.valdeza.turunjoukkoliikenne.validation.PhoneNumberValidator;
import net.valdeza.turunjoukkoliikenne.validation.ValidatorGroup;

import net.payiq.otksamara.R;

public class PhoneNumberFormatter {
    private ValidatorGroup validator;
    private String countryCode = "+358";
    private String language = "fi";

    public PhoneNumberFormatter() {
        ShopFacade facade = ShopFacade.getInstance();
        Context context = facade.getContext();
        PhoneNumberValidator phoneValidator = new PhoneNumberValidator(context.getResources().getString(R.string.text_validator_invalid_phone));
        NotBlankValidator notEmpty = new NotBlankValidator(context.getResources().getString(R.string.text_validator_field_empty));

        validator = new ValidatorGroup();
        validator.addValidator(phoneValidator);
        validator.addValidator(notEmpty);
        String concat = facade.getLocaleCountry();
        // This value selects normalizePhone's rules: only fi and ru trigger rewriting, and any
        // other value leaves the number just stripped.
        language = concat;

        String temp = AssetsPropertyReader.getInstance().getPhonePrefix();
        if (temp != null && !temp.isEmpty()) {
            countryCode = temp;
        }
    }

    public boolean validate(TextInputLayout layout) {
        if (layout.getEditText() != null) {
            String txtPhone = normalizePhone(layout.getEditText().getText().toString());
            layout.getEditText().setText(txtPhone);
        }
        return validator.validate(layout);
    }

    public String normalizePhone(String phone) {
        // Separators are removed first, so the length checks count only dialable characters.
        StringBuffer strippedPhoneBuffer = new StringBuffer(PhoneNumberUtils.stripSeparators(phone));
        if (language.equals("fi")) {

            if (strippedPhoneBuffer.length() > 0) {
                // Only a 10-character number without a plus is rewritten. For example, 0401234567
                // with +358 becomes +358401234567.
                if (strippedPhoneBuffer.charAt(0) != '+' && strippedPhoneBuffer.length() == 10) {
                    String code = strippedPhoneBuffer.substring(0, countryCode.length());
                    // Has international din?
                    if (!code.equals(countryCode)) {
                        // Is it national din?
                        char firstLetter = strippedPhoneBuffer.charAt(0);
                        if (firstLetter == '0') {
                            // Replace leading zero with international din
                            strippedPhoneBuffer.replace(0, 1, countryCode);
                        }
                    }
                }
            }
        } else if (language.equals("ru")) {
            // An 11-digit number starting with 8 loses the 8 and gets the prefix. For example,
            // 89161234567 with a prefix of +7 becomes +79161234567.
            if (strippedPhoneBuffer.length() == 11) {
                // Starts with 8 -> replace
                if (strippedPhoneBuffer.charAt(0) == '8') {
                    strippedPhoneBuffer.deleteCharAt(0);
                    strippedPhoneBuffer = strippedPhoneBuffer.insert(0, countryCode);
                }
            }
        }
        return strippedPhoneBuffer.toString();
    }

    public String getCountryCode() {
        return countryCode;
    }
}
