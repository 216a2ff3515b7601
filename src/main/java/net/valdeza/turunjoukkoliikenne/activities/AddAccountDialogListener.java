/*
 * Handles the two buttons of a dialog shown over AddConsumerAccountActivity. The positive button
 * opens PhoneChangeActivity for a result, and the negative button only closes the dialog.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.Objects;

public final class AddAccountDialogListener implements DialogInterface.OnClickListener {

    public final AddConsumerAccountActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AddConsumerAccountActivity host = this.activity;
        // Fails fast with NullPointerException if the listener was built without a host.
        Objects.requireNonNull(host);
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                Intent intent = new Intent(host, PhoneChangeActivity.class);
                // SINGLE_TOP reuses a PhoneChangeActivity already at the top of the stack instead
                // of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The result comes back to the host's onActivityResult tagged with request code
                // 999.
                host.startActivityForResult(intent, 999);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                break;
        }
    }

    public AddAccountDialogListener(AddConsumerAccountActivity addConsumerAccountActivity) {
        this.activity = addConsumerAccountActivity;
    }
}
