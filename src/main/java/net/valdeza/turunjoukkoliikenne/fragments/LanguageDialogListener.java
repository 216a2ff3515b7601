/*
 * Handles the buttons of the language dialog for VirtualUserSettingsFragment. The positive button
 * sends the chosen language as consumer_str_language through requestCustomerInfo and continues in
 * VirtualLoginCallback. Any other button sets the language spinner back to the current language.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

import java.util.ArrayList;

class LanguageDialogListener implements DialogInterface.OnClickListener {

    final VirtualUserSettingsFragment fragment;

    final String currentLanguage;
    final ArrayList languages;
    final String language;


    LanguageDialogListener(VirtualUserSettingsFragment outerClass,String language,ArrayList languages,String currentLanguage) {
        this.fragment = outerClass;
        this.language=language;
        this.languages=languages;
        this.currentLanguage=currentLanguage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which==DialogInterface.BUTTON_POSITIVE) {
            VirtualUserSettingsFragment.requestCustomerInfo(fragment, new VirtualLoginCallback(this),
                    "consumer_str_language",language);
        }
        else {
            // If currentLanguage is not in the list, indexOf returns -1 and the spinner is left
            // unchanged.
            int index = languages.indexOf(currentLanguage);
            if(index>=0 && index < languages.size()) {
                fragment.languageSpinner.setSelection(index);
            }
        }

    }
}
