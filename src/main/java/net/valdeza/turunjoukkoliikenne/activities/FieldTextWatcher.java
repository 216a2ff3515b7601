/*
 * Validates one input field of SettingsUserInfoActivity after each edit. When validation passes,
 * the new text is recorded under the field's key in pendingChanges.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

class FieldTextWatcher implements TextWatcher {

    /**
     * Key into both the activity's fieldValues and pendingChanges maps for this field.
     */
    String key;
    TextInputLayout layout;
    final SettingsUserInfoActivity activity;

    public FieldTextWatcher(SettingsUserInfoActivity activity, TextInputLayout layout, String key) {
        super();
        this.activity = activity;
        this.layout = layout;
        this.key = key;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Throws NullPointerException if fieldValues has no entry for key.
        final boolean has = !this.activity.fieldValues.get(key).toString().isEmpty();
        boolean success;

        if(has) {
            success = this.activity.validator.validate(layout);
        } else {
            success = this.activity.validator.validate(layout);
        }

        // saveInProgress becomes true while the field is invalid and false once it passes. An
        // invalid edit leaves any earlier pending value in place.
        if(success) {
            this.activity.pendingChanges.put(key, s.toString());
            this.activity.saveInProgress = false;
        } else {
            this.activity.saveInProgress = true;
        }
    }
}
