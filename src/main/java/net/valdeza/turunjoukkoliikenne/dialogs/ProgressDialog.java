/*
 * Shows a non-cancelable loading dialog with a fixed title and message, added through the static
 * show method. dismiss is deferred while the fragment is not resumed: a pending flag records the
 * request and onResume replays it, so a dismissal requested too early still closes the dialog.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.payiq.otksamara.R;

public class ProgressDialog extends DialogFragment {
    public static final int initialValue;
    /**
     * Set when dismiss is called before the fragment is resumed, and checked in onResume.
     */
    private boolean dismissPending = false;

    static {
        initialValue = 0;
    }
    
    /**
     * The transaction is committed, not run at once, so the dialog appears later than this method
     * returns.
     */
    public static DialogFragment show(FragmentManager fragmentManager) {
        ProgressDialog dialog = new ProgressDialog();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialog, "ProgressDialog");
        transaction.commit();
        return dialog;
    }
    
    // Defers the dismissal until the fragment is resumed
    @Override
    public void dismiss() {
        if (isResumed()) {
            super.dismiss();
        } else {
            dismissPending = true;
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.AppCompatDialogStyle);
        
        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        
        // Key events go to ProgressDialogKeyListener.
        dialog.setOnKeyListener(new ProgressDialogKeyListener(this));
        dialog.setContentView(R.layout.progress_dialog);
        TextView headerText = (TextView) dialog.findViewById(R.id.text_header);
        headerText.setText(R.string.dlg_loading_title);
        TextView messageText = (TextView) dialog.findViewById(R.id.text);
        messageText.setText(R.string.dlg_loading_message);
        return dialog;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the dialog not closable by back or by touching outside it, so only dismiss closes
        // it.
        setCancelable(false);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        if (dismissPending) {
            // The fragment is now resumed, so this call reaches super.dismiss.
            dismiss();
        }
    }
}
