/*
 * Dialog button handler for a web page fragment. The positive button opens the system date and
 * time settings. Any other button removes the shown dialog fragment, dismisses the dialog and
 * finishes the activity.
 */
package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

class DateSettingsDialogListener implements DialogInterface.OnClickListener {
    final WebExternalPageFragment fragment;
    final Fragment dialogFragment;

    DateSettingsDialogListener(WebExternalPageFragment f, Fragment shown) {
        fragment = f;
        dialogFragment = shown;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            return;
        }
        // The transaction caps the dialog fragment at STARTED and removes it, and both changes are
        // committed together before the activity finishes.
        androidx.fragment.app.FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setMaxLifecycle(dialogFragment, androidx.lifecycle.Lifecycle.State.STARTED);
        transaction.remove(dialogFragment);
        transaction.commit();
        dialog.dismiss();
        fragment.getActivity().finish();
    }
}
