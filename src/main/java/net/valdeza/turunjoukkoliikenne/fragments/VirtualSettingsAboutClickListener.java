/*
 * Click listener that starts AboutActivity from the settings fragment it was built with.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import net.valdeza.turunjoukkoliikenne.activities.AboutActivity;

class VirtualSettingsAboutClickListener implements View.OnClickListener {
    final VirtualUserSettingsFragment fragment;


    @Override
    public void onClick(View view) {

        Fragment fragment = this.fragment;
        // Throws NullPointerException if the listener was built with a null fragment, before any
        // Intent is made.
        Objects.requireNonNull(fragment);

        Context context = fragment.getActivity();
        Intent intent = new Intent(context, AboutActivity.class);
        // With SINGLE_TOP, an AboutActivity already at the top of the task is reused rather than
        // stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting the activity through the fragment routes the launch via the fragment's host.
        fragment.startActivity(intent);

    }

    VirtualSettingsAboutClickListener(VirtualUserSettingsFragment variantConfig) {
        this.fragment = variantConfig;
    }
}
