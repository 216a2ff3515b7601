/*
 * Makes TicketNfcCardService the preferred card emulation service for this activity.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui;

import android.content.ComponentName;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.util.Log;

import net.valdeza.turunjoukkoliikenne.services.TicketNfcCardService;

class NfcDefaultServiceRunnable implements Runnable {
    final MainActivity activity;

    public void run() {
        try {
            // setPreferredService needs API 21 and only takes effect for a foreground activity, so
            // it is called only while the window has focus.
            if (this.activity.hasWindowFocus() && Build.VERSION.SDK_INT >= 21) {
                NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this.activity);
                // Devices without NFC give a null adapter and are skipped; other failures are
                // logged.
                if (adapter != null) {
                    CardEmulation cardEmulation = CardEmulation.getInstance(adapter);
                    cardEmulation.setPreferredService(this.activity, new ComponentName(this.activity, TicketNfcCardService.class));
                }
            }
        } catch (Exception e) {
            Log.e("MainActivity", "Error setting NFC default", e);
        }

    }

    NfcDefaultServiceRunnable(MainActivity activity) {
        this.activity = activity;
    }
}
