/*
 * Makes TicketNfcCardService the preferred card emulation service while the barcode activity is in
 * the foreground.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.content.ComponentName;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.util.Log;

import net.valdeza.turunjoukkoliikenne.services.TicketNfcCardService;

class NfcPreferredServiceTask implements Runnable {
    final SimpleBarCodeActivity activity;

    public void run() {
        try {
            // The task runs only while the activity has window focus and on API 21 or later,
            // because setPreferredService needs a foreground activity. Devices without NFC return
            // a null adapter and are skipped, and any exception is logged.
            if (activity.hasWindowFocus() && Build.VERSION.SDK_INT >= 21) {
                NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
                if (adapter != null) {
                    CardEmulation.getInstance(adapter).setPreferredService(
                            activity, new ComponentName(activity, TicketNfcCardService.class));
                }
            }
        } catch (Exception e) {
            Log.e("SimpleBarCodeActivity", "Error setting NFC default", e);
        }
    }

    NfcPreferredServiceTask(SimpleBarCodeActivity activity2) {
        this.activity = activity2;
    }
}
