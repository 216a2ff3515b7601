/*
 * Handles the NFC dialog of FoliTravelCardReaderActivity. The positive button opens the system NFC
 * settings, and any other button dismisses the dialog and finishes the activity.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class FoliDialogListener implements DialogInterface.OnClickListener {
    final FoliTravelCardReaderActivity activity;

    FoliDialogListener(final FoliTravelCardReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The reader activity is not finished here, so it is still open when the user comes
            // back from settings.
            activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
        } else {
            dialog.dismiss();
            activity.finish();
        }
    }
}
