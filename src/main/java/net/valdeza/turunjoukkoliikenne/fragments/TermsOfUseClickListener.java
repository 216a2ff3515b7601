/*
 * Opens TermsOfUseActivity on a tap, using the settings fragment's activity as the context and the
 * fragment's startActivity.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.valdeza.turunjoukkoliikenne.activities.TermsOfUseActivity;

public final class TermsOfUseClickListener implements View.OnClickListener {

    public final NativeSettingsFragment fragment;


    @Override
    public final void onClick(View it) {
        Fragment host=this.fragment;
        host.startActivity(new Intent(host.getActivity(), TermsOfUseActivity.class));
    }

    public TermsOfUseClickListener(NativeSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
