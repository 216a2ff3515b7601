/*
 * Shows a dialog built from the time_sync_dialog layout, with OK and Cancel buttons, that back
 * presses and outside touches cannot close. show adds the fragment in a transaction and keeps the
 * caller's click listener in a static field that every instance shares. A dismiss made while the
 * fragment is not resumed is only recorded in a flag, and onResume carries it out later.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.payiq.otksamara.R;

public class TimeSyncDialog extends DialogFragment {
    /**
     * Static, so it holds the listener of the most recent show call whichever instance is on
     * screen, and it outlives the dialog until it is cleared.
     */
    static DialogInterface.OnClickListener pendingListener;

    public static final int NO_RESULT = 0;
    private boolean dismissPending = false;

    // Always clears the pending listener, whatever listener is passed in.
    static DialogInterface.OnClickListener clearPendingListener(DialogInterface.OnClickListener listener) {
        pendingListener = null;
        return null;
    }

    /**
     * The dialog is added rather than shown through DialogFragment.show, under the tag
     * "TimeSyncDialog", and the listener is stored after the commit is queued.
     */
    public static DialogFragment show(FragmentManager fm, DialogInterface.OnClickListener listener) {
        TimeSyncDialog dialog = new TimeSyncDialog();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "TimeSyncDialog");
        // Allowing state loss lets show run after the activity saved its state without throwing,
        // at the cost of the dialog not being restored if that state is later used.
        ft.commitAllowingStateLoss();
        pendingListener = listener;
        return dialog;
    }

    @Override // androidx.fragment.app.DialogFragment
    public void dismiss() {
        // Dismissing while not resumed is deferred to avoid a fragment transaction at a time when
        // state may already be saved; dismissPending makes onResume retry.
        if (isResumed()) {
            super.dismiss();
        } else {
            this.dismissPending = true;
        }
    }

    @Override // androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dlg = new Dialog(getActivity(), R.style.AppCompatDialogStyle);
        // Any failure to make the window transparent or to drop the title is swallowed, so the
        // dialog still gets its content and buttons.
        try {
            dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        // The key listener is attached because setCancelable(false) in onCreate stops the back key
        // from closing the dialog by itself.
        dlg.setOnKeyListener(new TimeSyncKeyListener(this));
        dlg.setContentView(R.layout.time_sync_dialog);
        ((Button) dlg.findViewById(R.id.buttonOk)).setOnClickListener(new ConfirmClickListener(this, dlg));
        ((Button) dlg.findViewById(R.id.buttonCancel)).setOnClickListener(new TimeSyncCancelClickListener(this, dlg));
        return dlg;
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, so the dialog is built non-cancelable from the start.
        setCancelable(false);
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Completes a dismiss that was requested while paused; by this point isResumed is true, so
        // the second dismiss call goes through.
        if (this.dismissPending) {
            dismiss();
        }
    }
}
