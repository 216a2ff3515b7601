/*
 * Click handler on VirtualUserSettingsFragment that starts AppStartActivity with
 * appStartActivityNextStage set to 7 and a fixed set of intent flags.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import net.valdeza.turunjoukkoliikenne.activities.ui.appstart.AppStartActivity;

class StartAppClickListener implements View.OnClickListener {
    final VirtualUserSettingsFragment owner;

    @Override
    public void onClick(View view) {
        Fragment fragment = this.owner;
        int defaultIndex = VirtualUserSettingsFragment.DEFAULT_INDEX;
        // Fails at once with a NullPointerException if no fragment was supplied, before any intent
        // is built.
        Objects.requireNonNull(fragment);
        Intent intent = new Intent(fragment.getActivity(), AppStartActivity.class);
        intent.putExtra("appStartActivityNextStage", 7);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
    }

    StartAppClickListener(VirtualUserSettingsFragment fragment) {
        this.owner = fragment;
    }
}
