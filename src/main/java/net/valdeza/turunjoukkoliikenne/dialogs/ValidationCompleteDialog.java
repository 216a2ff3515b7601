/*
 * Shows an accepted-validation dialog that fills a ticket name, validity times and a server-error
 * note from the fragment's arguments. setValidationStatus writes those arguments and
 * onCreateDialog reads them when the base class builds the dialog from getLayoutResId. A missing
 * or non-positive time hides both its label and its value, and serverError codes 5 and 1 each
 * reveal their own note in the txtNoCredentials view.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.valdeza.turunjoukkoliikenne.utils.FormatUtils;
import net.payiq.otksamara.R;

public class ValidationCompleteDialog extends AbstractValidationDialog {
    @Override // net.valdeza.turunjoukkoliikenne.dialogs.AbstractValidationDialog, androidx.fragment.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base class inflates the layout named by getLayoutResId, so every findViewById below
        // looks in dialog_validation_status_accept.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        TextView txtname = (TextView) dialog.findViewById(R.id.txtName);
        TextView txtFrom = (TextView) dialog.findViewById(R.id.txtValidFrom);
        TextView txtTo = (TextView) dialog.findViewById(R.id.txtValidTo);
        TextView txtValidFrom = (TextView) dialog.findViewById(R.id.validFromLabel);
        TextView txtValidTo = (TextView) dialog.findViewById(R.id.validToLabel);
        // Copies the current window attributes before changing them, so only the width becomes
        // full-screen and the rest stays as it was.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        // With no arguments, for example when setValidationStatus was never called, every view
        // keeps its layout default.
        Bundle args = getArguments();
        if (args != null) {
            String name = args.getString("ticketName");
            if (name != null) {
                txtname.setText(name);
            }
            // A default of -1 makes a missing key fall into the same hiding branch as a zero or
            // negative time.
            long validFrom = args.getLong("validFrom", -1L);
            long validTo = args.getLong("validTo", -1L);
            // Only a positive time is shown; validFrom 0 hides both validFromLabel and
            // txtValidFrom with GONE, so they take no space.
            if (validFrom > 0) {
                txtFrom.setText(FormatUtils.formatDateTimeFull(dialog.getContext(), validFrom));
            } else {
                txtValidFrom.setVisibility(View.GONE);
                txtFrom.setVisibility(View.GONE);
            }
            if (validTo > 0) {
                // The end time uses the short format, while the start time above uses the full
                // format.
                txtTo.setText(FormatUtils.formatDateTimeShort(dialog.getContext(), validTo));
            } else {
                txtValidTo.setVisibility(View.GONE);
                txtTo.setVisibility(View.GONE);
            }
            int serverError = args.getInt("serverError", 0);
            // Only codes 5 and 1 add a note. Any other non-zero code, and 0, leave
            // txtNoCredentials as the layout defines it.
            if (serverError != 0) {
                if (serverError == 5) {
                    TextView textView = (TextView) dialog.findViewById(R.id.txtNoCredentials);
                    textView.setText(R.string.dialog_validation_accepted_no_login_text);
                    textView.setVisibility(View.VISIBLE);
                }
                if (serverError == 1) {
                    TextView textView2 = (TextView) dialog.findViewById(R.id.txtNoCredentials);
                    textView2.setText(R.string.dialog_validation_accepted_no_connection_text);
                    textView2.setVisibility(View.VISIBLE);
                }
            }
        }
        return dialog;
    }

    @Override // net.valdeza.turunjoukkoliikenne.dialogs.AbstractValidationDialog, androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override // net.valdeza.turunjoukkoliikenne.dialogs.AbstractValidationDialog
    protected int getLayoutResId() {
        return R.layout.dialog_validation_status_accept;
    }

    /**
     * Stores the status as fragment arguments, so call it before the dialog is built;
     * onCreateDialog reads them only at that point.
     */
    public void setValidationStatus(String name, long validFrom, long validTo, int serverError) {
        Bundle args = getArguments();
        // Reuses existing arguments, so keys set earlier that are not overwritten here stay in the
        // Bundle.
        if (args == null) {
            args = new Bundle();
        }
        args.putString("ticketName", name);
        // Only positive times are written. With a fresh Bundle a skipped key reads back as -1 in
        // onCreateDialog, which hides that row.
        if (validFrom > 0) {
            args.putLong("validFrom", validFrom);
        }
        if (validTo > 0) {
            args.putLong("validTo", validTo);
        }
        args.putInt("serverError", serverError);
        setArguments(args);
    }
}
