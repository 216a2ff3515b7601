package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.n;

class DateSettingsDialogListener implements DialogInterface.OnClickListener {
    final WebExternalPageFragment fragment;
    final n dialogFragment;

    DateSettingsDialogListener(WebExternalPageFragment f, n shown) {
        fragment = f;
        dialogFragment = shown;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == -1) {
            fragment.startActivity(new Intent("android.settings.DATE_SETTINGS"));
            return;
        }
        androidx.fragment.app.x0 transaction = fragment.getActivity().getSupportFragmentManager().h();
        transaction.p(dialogFragment, androidx.lifecycle.j.STARTED);
        transaction.m(dialogFragment);
        transaction.f();
        dialog.dismiss();
        fragment.getActivity().finish();
    }
}
