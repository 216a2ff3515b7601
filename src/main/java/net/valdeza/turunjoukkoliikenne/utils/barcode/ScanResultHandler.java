/*
 * Receives messages from the decode thread on the view's Handler and forwards successful results
 * and candidate points to the view's callback. Nothing is forwarded while the view is in mode 1.
 */
package net.valdeza.turunjoukkoliikenne.utils.barcode;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.ResultPoint;

import java.util.List;

import net.payiq.otksamara.R;

class ScanResultHandler implements Handler.Callback {
    final iQBarcodeView view;

    ScanResultHandler(final iQBarcodeView view) {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == R.id.zxing_decode_succeeded) {
            com.journeyapps.barcodescanner.BarcodeResult result = (com.journeyapps.barcodescanner.BarcodeResult) message.obj;
            if (result != null && view.callback != null && view.mode != 1) {
                view.callback.barcodeResult(result);
                // Mode 2 ends scanning after the first delivered result; resetDecoding also clears
                // the callback.
                if (view.mode == 2) {
                    view.resetDecoding();
                }
            }
            return true;
        } else if (message.what == R.id.zxing_decode_failed) {
            // Failures are consumed silently so the thread keeps scanning.
            return true;
        } else if (message.what == R.id.zxing_possible_result_points) {
            @SuppressWarnings("unchecked") List<ResultPoint> resultPoints = (List<ResultPoint>) message.obj;
            if (view.callback != null && view.mode != 1) {
                view.callback.possibleResultPoints(resultPoints);
            }
            return true;
        }
        // Returning false lets the Handler's own handleMessage deal with any other message.
        return false;
    }
}
