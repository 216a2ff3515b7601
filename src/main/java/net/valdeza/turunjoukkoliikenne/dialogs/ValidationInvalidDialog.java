/*
 * Validation dialog that shows one message read from the "message" argument; with no arguments or
 * no such key, the layout's text stays unchanged. There is no setter here, so callers must put the
 * message into the arguments bundle before showing the dialog.
 */
package net.valdeza.turunjoukkoliikenne.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.payiq.otksamara.R;

public class ValidationInvalidDialog extends AbstractValidationDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Widens only the width to MATCH_PARENT, and the step is skipped when the dialog has no
        // window.
        if (window != null) {
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        Bundle args = getArguments();
        if (args != null) {
            String message = args.getString("message");
            if (message != null) {
                txtMessage.setText(message);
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
        return R.layout.dialog_validation_status_invalid;
    }
}
