/*
 * Reads a discovered tag with DesfireCardReader and stores a non-empty result as the activity's
 * cardNumber before calling returnCardNumber. The activity is then finished whether or not the
 * read succeeded.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.nfc.Tag;
import android.util.Log;

import net.valdeza.turunjoukkoliikenne.utils.DesfireCardReader;

class FoliTagReadTask implements Runnable {

    final FoliTravelCardReaderActivity activity;
    final Tag tag;

    FoliTagReadTask(final FoliTravelCardReaderActivity activity,final Tag tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void run() {
        DesfireCardReader reader = new DesfireCardReader(tag);
        // readCard must not return null, since isEmpty is called on the result; an empty string
        // counts as a failed read.
        String data = reader.readCard();
        if (!data.isEmpty()) {
            String.format("Foli travel card data of %d bytes. Received data : %s", data.length(), data);
            this.activity.cardNumber = data;
            this.activity.returnCardNumber();
        } else {
            Log.e("FoliTCReaderActivity", "read failed.");
        }

        this.activity.finish();
    }
}
