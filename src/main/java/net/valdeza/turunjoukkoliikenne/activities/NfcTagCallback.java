/*
 * Forwards each tag found in NFC reader mode to the activity's processTag. Android calls this on a
 * binder thread, not the UI thread.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

class NfcTagCallback  implements NfcAdapter.ReaderCallback {

    final FoliTravelCardReaderActivity activity;

    NfcTagCallback(final FoliTravelCardReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        this.activity.processTag(tag);
    }
}
