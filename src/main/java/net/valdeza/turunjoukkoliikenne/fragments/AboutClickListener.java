/*
 * Click handler that opens the About screen, starting AboutActivity through the stored settings
 * fragment and using that fragment's activity as the intent's context.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;
import android.view.View;

import net.valdeza.turunjoukkoliikenne.activities.AboutActivity;

// show About activity
public final class AboutClickListener
        implements View.OnClickListener {
    public final NativeSettingsFragment fragment;

    @Override
    public final void onClick(View view) {
        NativeSettingsFragment fragment = this.fragment;
        fragment.startActivity(new Intent(fragment.getActivity(), AboutActivity.class));
    }

    public AboutClickListener(NativeSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
