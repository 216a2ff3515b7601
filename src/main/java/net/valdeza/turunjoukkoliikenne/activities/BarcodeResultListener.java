/*
 * Receives decoded barcodes from the scanner view. For each result that has text, it pauses
 * scanning and passes the text to CaptureActivity.handleScanResult.
 */
package net.valdeza.turunjoukkoliikenne.activities;

import android.util.Log;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

class BarcodeResultListener implements BarcodeCallback {

    final CaptureActivity activity;

    BarcodeResultListener(final CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        if(result.getText() != null) {
            // Pausing first stops further decodes from arriving while this result is handled.
            this.activity.barcodeView.pause();
            Log.i("CaptureActivity", "barcode: " + result.getText());
            CaptureActivity.handleScanResult(this.activity, result.getText());
        }
    }

    @Override
    public void possibleResultPoints(List list) {

    }
}
