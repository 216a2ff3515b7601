package net.valdeza.turunjoukkoliikenne.fragments;

import android.content.DialogInterface;

// Only reads a static field; the dialog closes itself on click
public final class NoOpDialogClickListener
        implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener instance = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        int unsetValue = NativeSettingsFragment.UNSET_VALUE;
    }

    private NoOpDialogClickListener() {}
}
