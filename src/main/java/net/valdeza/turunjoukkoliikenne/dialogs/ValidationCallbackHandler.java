/*
 * Turns a validation response into the next screen for the pattern-drawing dialog. accept opens a
 * completion dialog or a ticket-invalid dialog, using the product in fragment.config. reject shows
 * a message chosen by error type. Both always dismiss the drawing dialog and return true. Both
 * need the dialog attached to an activity with config set.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import app.callbacks.JobFilter;
import app.error.ResponseParser;
import app.model.Response;

import net.payiq.otksamara.R;

class ValidationCallbackHandler implements JobFilter {
    final DrawAreaDialog fragment;

    ValidationCallbackHandler(DrawAreaDialog f) {
        this.fragment = f;
    }

    @Override
    public boolean accept(Response response) {
        if (response.isAccepted()) {
            ValidationCompleteDialog dialog1 = new ValidationCompleteDialog();
            dialog1.setValidationStatus(fragment.config.getProductName(), fragment.config.getPurchaseTime(), fragment.config.getValidUntil(), ResponseParser.parse(response).getStatusCode());
            dialog1.show(fragment.getActivity().getSupportFragmentManager(), "validationComplete");
        } else {
            // A null or empty internal error code falls back to the generic invalid-ticket string.
            String message = ResponseParser.parse(response).getInternalErrorCode();
            if (message == null || message.isEmpty()) {
                message = fragment.getActivity().getString(R.string.dialog_validation_denied_invalid_ticket_message);
            }
            TicketInvalidDialog invalidDialog = new TicketInvalidDialog();
            // The purchase time fills the dialog's valid-from row, and a value of 0 or less hides
            // that row.
            invalidDialog.setTicketArguments(fragment.config.getProductName(), fragment.config.getPurchaseTime(), fragment.config.getValidUntil(), message);
            // Uses the same tag as the completion dialog above.
            invalidDialog.show(fragment.getActivity().getSupportFragmentManager(), "validationComplete");
        }
        fragment.dismiss();
        return true;
    }

    @Override
    public boolean reject(Response error) {
        MessageDialogFragment dialog;
        // Error types 10, 18 and 1 each show a fixed message; a type not listed shows nothing but
        // still leads to the dismissal below.
        switch (error.getErrorType()) {
            case 10:
                dialog = MessageDialogFragment.showMessage(fragment.getActivity().getSupportFragmentManager(),
                        0,
                        R.string.dlg_pin_invalid_message);
                dialog.setOnDismissListener(new PinInvalidDismissListener(this));
                break;
            case 18:
                dialog = MessageDialogFragment.showMessage(fragment.getActivity().getSupportFragmentManager(),
                        R.string.dlg_need_verify_email_title,
                        R.string.dlg_need_verify_email_message);
                dialog.setOnDismissListener(new ValidationDismissListener(this));
                break;
            case 1:
                dialog = MessageDialogFragment.showMessage(fragment.getActivity().getSupportFragmentManager(),
                        R.string.dlg_bad_connection_title,
                        R.string.dlg_bad_connection_message);
                dialog.setOnDismissListener(new BadConnectionDismissListener(this));
                break;
            case 27:
                // Type 27 shows the server description without a title, and shows nothing when the
                // description is null or empty.
                if (error.getDescription() != null && !"".equals(error.getDescription())) {
                    dialog = MessageDialogFragment.showTitleAndMessage(fragment.getActivity().getSupportFragmentManager(), null, error.getDescription());
                    dialog.setOnDismissListener(new EmailVerifyDismissListener(this));
                }
                break;
        }
        // The drawing dialog is dismissed whether or not a message was shown.
        fragment.dismiss();
        return true;
    }
}
