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
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.Decoder;
import com.journeyapps.barcodescanner.DecoderFactory;
import com.journeyapps.barcodescanner.DecoderResultPointCallback;
import com.journeyapps.barcodescanner.DecoderThread;

import java.util.HashMap;

public class iQBarcodeView extends CameraPreview {

    // 1: not decoding, 2: stop after the first result, 3: keep decoding
    int mode = 1;

    com.journeyapps.barcodescanner.BarcodeCallback callback = null;

    private Decoder createDecoder() {
        // Reached if setDecoderFactory was given null; DefaultDecoderFactory then serves as the fallback.
        if (decoderFactory == null) {
            decoderFactory = new DefaultDecoderFactory();
        }
        DecoderResultPointCallback resultPointCallback = new DecoderResultPointCallback();

        HashMap<com.google.zxing.DecodeHintType, Object> hints = new HashMap<>();

        // The point callback must be in the hints before the factory runs, and can only be linked
        // to the decoder after it exists. That is why the two calls follow this order, with one
        // callback per decoder.
        hints.put(com.google.zxing.DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);

        Decoder decoder = decoderFactory.createDecoder(hints);
        resultPointCallback.setDecoder(decoder);

        return decoder;
    }

    private Handler resultHandler;
    private DecoderThread decodeThread;
    private DecoderFactory decoderFactory;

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

    public void setDecoderFactory(DecoderFactory decoderFactory) {
        com.journeyapps.barcodescanner.Util.validateMainThread();
        this.decoderFactory = decoderFactory;
        // A running thread gets a decoder built from the new factory through setDecoder, without a restart.
        if (decodeThread != null) {
            decodeThread.setDecoder(createDecoder());
        }
    }

    @Override
    protected void previewStarted() {
        startDecoding();
    }

    private void startDecoding() {
        stopDecoding();
        // Decode only while a decoding mode is set
        if (mode != 1 && isPreviewActive()) {
            decodeThread = new DecoderThread(getCameraInstance(), createDecoder(), resultHandler);
            decodeThread.setCropRect(getPreviewFramingRect());
            decodeThread.start();
        }
    }

    private void stopDecoding() {
        if (decodeThread != null) {
            decodeThread.stop();
            decodeThread = null;
        }
    }

    @Override
    public void pause() {
        // Decoding is stopped before super.pause() runs.
        stopDecoding();
        super.pause();
    }

    public void decodeSingle(com.journeyapps.barcodescanner.BarcodeCallback callback) {
        // Mode 2 is reset by ScanResultHandler after the first result, so decoding stops there.
        this.mode = 2;
        this.callback = callback;
        startDecoding();
    }

    public void resetDecoding() {
        this.mode = 1;
        this.callback = null;
        stopDecoding();
    }
}
