/*
 * Makes a clicked view act as the back button of the activity hosting the fragment.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

class FragmentBackClickListener implements View.OnClickListener {
    final Fragment fragment;
    FragmentBackClickListener(Fragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        // Needs the fragment attached, since getActivity() returns null once it is detached.
        fragment.getActivity().onBackPressed();
    }
}
