/*
 * Camera preview that runs a background decode thread while a decoding mode is set. Results come
 * back through a Handler whose callback is ScanResultHandler. mode and callback are
 * package-visible so that handler can read them and reset the view. Each start builds a new
 * decoder from decoderFactory and first stops any running thread, so only one thread runs at a
 * time.
 */
package net.valdeza.turunjoukkoliikenne.utils.barcode;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.a0;
import com.journeyapps.barcodescanner.s;
import com.journeyapps.barcodescanner.t;
import com.journeyapps.barcodescanner.u;
import com.journeyapps.barcodescanner.x;

import java.util.HashMap;

public class iQBarcodeView extends CameraPreview {

    // 1: not decoding, 2: stop after the first result, 3: keep decoding
    int mode = 1;

    com.journeyapps.barcodescanner.a_2 callback = null;

    private s createDecoder() {
        // Reached if setDecoderFactory was given null; a0 then serves as the fallback.
        if (decoderFactory == null) {
            decoderFactory = new a0();
        }
        u resultPointCallback = new u();

        HashMap<b.b.d.e_2, Object> hints = new HashMap<>();

        // The point callback must be in the hints before the factory runs, and can only be linked
        // to the decoder after it exists. That is why the two calls follow this order, with one
        // callback per decoder.
        hints.put(b.b.d.e_2.NEED_RESULT_POINT_CALLBACK, resultPointCallback);

        s decoder = decoderFactory.a(hints);
        resultPointCallback.b(decoder);

        return decoder;
    }

    private Handler resultHandler;
    private x decodeThread;
    private t decoderFactory;

    /**
     * Created during field initialisation, before initialize runs, so the Handler can be given it.
     */
    private final Handler.Callback handlerCallback = new ScanResultHandler(this);

    public iQBarcodeView(Context context) {
        super(context);
        initialize();
    }

    public iQBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public iQBarcodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        try {
            decoderFactory = new BarcodeDecoderFactory();
            // Handler(Callback) binds to the looper of the constructing thread, normally the UI
            // thread, so results reach the callback there.
            resultHandler = new Handler(handlerCallback);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void setDecoderFactory(t decoderFactory) {
        android.support.v4.media.session.u.x0();
        this.decoderFactory = decoderFactory;
        // A running thread gets a decoder built from the new factory through h, without a restart.
        if (decodeThread != null) {
            decodeThread.h(createDecoder());
        }
    }

    @Override
    protected void u() {
        startDecoding();
    }

    private void startDecoding() {
        stopDecoding();
        // Decode only while a decoding mode is set
        if (mode != 1 && r()) {
            decodeThread = new x(j(), createDecoder(), resultHandler);
            decodeThread.g(m());
            decodeThread.i();
        }
    }

    private void stopDecoding() {
        if (decodeThread != null) {
            decodeThread.j();
            decodeThread = null;
        }
    }

    @Override
    public void s() {
        // Decoding is stopped before super.s() runs.
        stopDecoding();
        super.s();
    }

    public void decodeSingle(com.journeyapps.barcodescanner.a_2 callback) {
        // Mode 3 is not reset by ScanResultHandler after a result, so results keep arriving until
        // resetDecoding.
        this.mode = 3;
        this.callback = callback;
        startDecoding();
    }

    public void resetDecoding() {
        this.mode = 1;
        this.callback = null;
        stopDecoding();
    }
}
