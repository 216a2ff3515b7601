/*
 * Validation dialog for a rejected ticket, showing the ticket name, a message and optional
 * validity times. setTicketArguments writes these into the arguments bundle before the dialog is
 * shown. onCreateDialog reads them back and hides a time row and its label when that time is
 * absent.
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

public class TicketInvalidDialog extends AbstractValidationDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        TextView txtName = (TextView) dialog.findViewById(R.id.txtName);
        TextView txtValidFrom = (TextView) dialog.findViewById(R.id.txtValidFrom);
        TextView txtValidTo = (TextView) dialog.findViewById(R.id.txtValidTo);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);

        TextView validFromLabel = (TextView) dialog.findViewById(R.id.validFromLabel);
        TextView validToLabel = (TextView) dialog.findViewById(R.id.validToLabel);

        // Widens only the width to MATCH_PARENT, and the height keeps the window's value; the step
        // is skipped when there is no window.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        Bundle args = getArguments();
        if (args != null) {
            String name = args.getString("ticketName");
            if (name != null) {
                txtName.setText(name);
            }
            String message = args.getString("message");
            if (message != null) {
                txtMessage.setText(message);
            }
            // -1 marks a missing key. setTicketArguments stores only positive times, so for
            // validFrom 0 the key is absent, this reads -1, and the row and its label are hidden.
            long validFrom = args.getLong("validFrom", -1);
            long validTo = args.getLong("validTo", -1);
            if (validFrom > 0) {
                // The start time uses the full date-time format, while the end time below uses the
                // short one.
                txtValidFrom.setText(FormatUtils.formatDateTimeFull(dialog.getContext(), validFrom));
            }
            else {
                txtValidFrom.setVisibility(View.GONE);
                validFromLabel.setVisibility(View.GONE);
            }
            if (validTo > 0) {
                txtValidTo.setText(FormatUtils.formatDateTimeShort(dialog.getContext(), validTo));
            }
            else {
                txtValidTo.setVisibility(View.GONE);
                validToLabel.setVisibility(View.GONE);
            }
        }

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_validation_status_ticket_invalid;
    }

    /**
     * Must be called before the fragment is shown, so that onCreateDialog sees the values. It
     * reuses an existing bundle, so a non-positive time leaves any value stored by an earlier call
     * in place.
     */
    public void setTicketArguments(String name, long validFrom, long validTo, String message) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("ticketName", name);
        if (validFrom > 0 ) {
            args.putLong("validFrom", validFrom);
        }
        if (validTo > 0 ) {
            args.putLong("validTo", validTo);
        }
        args.putString("message", message);
        setArguments(args);
    }
}
