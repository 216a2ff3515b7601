/*
 * Click listener that opens the terms-of-use activity from the settings fragment, adding
 * FLAG_ACTIVITY_SINGLE_TOP so that an instance already at the top of the task is reused instead of
 * a second one being stacked.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.valdeza.turunjoukkoliikenne.activities.TermsOfUseActivity;

class VirtualSettingsTermsOfUseClickListener implements View.OnClickListener {
    final VirtualUserSettingsFragment fragment;

    @Override
    public void onClick(View v) {

        Fragment i = (Fragment) fragment;
        Intent intent = new Intent().setClass(i.getActivity(), TermsOfUseActivity.class );
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.startActivity( intent );
    }

    VirtualSettingsTermsOfUseClickListener(VirtualUserSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
