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
        if(result.a() != null) {
            this.activity.barcodeView.s();
            Log.i("CaptureActivity", "barcode: " + result.a());
            CaptureActivity.handleScanResult(this.activity, result.a());
        }
    }

    @Override
    public void possibleResultPoints(List list) {

    }
}
