/*
 * Renders QR, Aztec, Code 128 and Code 39 barcodes into Android bitmaps with ZXing encoders,
 * colored with two resource colors, and caches them by key. loadBarcode is the entry point for
 * views. A cache hit is applied at once, and a miss that is not already pending queues a
 * BarcodeTask on the thread pool. That task calls getBarcodeBitmap in the background and
 * applyBitmap when it finishes. pendingKeys stops a key from being queued twice while its task
 * runs. The cache is guarded by the instance monitor; removeStaleEntries trims it to a given key
 * list, and close recycles and drops every cached bitmap.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.valdeza.turunjoukkoliikenne.views.BarcodeImageHelper;
import net.payiq.otksamara.R;

public class BarcodeGenerator implements Closeable {

    private BitmapCallback listener;
    /**
     * The colors are static, so each new generator overwrites them for all instances. They stay 0,
     * which is fully transparent in ARGB, until the first constructor runs.
     */
    private static int backgroundColor = 0;
    private static int foregroundColor = 0;
    @Override
    public void close() {

        // A recycled bitmap can no longer be drawn, so views still showing cached images must be
        // done with them before close.
        synchronized(BarcodeGenerator.this) {
            for (Bitmap bmp : bitmapCache.values()) {
                if (bmp != null)
                    bmp.recycle();
            }
            bitmapCache.clear();
        }
    }

    private BarcodeTask currentTask = null;
    /**
     * Values can be null when a type produced no image, and a null value reads as a miss, so that
     * key is generated again next time.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /**
     * Despite its name, this flag only decides whether applyBitmap calls show(true); caching
     * happens either way.
     */
    private boolean cacheEnabled = true;
    /**
     * Keys queued by loadBarcode but not yet finished. A key is removed after its image is stored,
     * or when QR encoding throws.
     */
    List pendingKeys = Collections.synchronizedList(new ArrayList());


    /**
     * Create barcode image, or return it from the cache
     * @param firstPart
     * @param secondPart
     * @param type
     * @param data
     * @param cache cache key, if empty firstPart_secondPart is used
     * @return
     * @throws WriterException
     */
    public Bitmap getBarcodeBitmap(String firstPart, String secondPart, final String  type, final String data, String cache) throws WriterException {
        // The whole method holds the monitor, so generation is serialized across all keys and one
        // key cannot be built twice at once. The nested blocks re-enter the same monitor.
        synchronized (BarcodeGenerator.this) {
            Bitmap barcodeImage = null;

            // A non-empty cache argument wins; otherwise parts "A" and "B" give the key "A_B". The
            // cache argument must not be null.
            String key = "";
            if (!cache.isEmpty())
                key = cache;
            else
                key = firstPart + "_" + secondPart;

            synchronized (BarcodeGenerator.this) {
                barcodeImage = bitmapCache.get(key);
            }

            if (barcodeImage == null) {
                // encoding hints
                Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                // The default margin is 0. QR raises it to 2 modules, and the Aztec path pads its
                // own 2 pixels instead.
                hints.put(EncodeHintType.MARGIN, 0);
                type.equals("QR");

                // A type no case matches leaves the image null, which is still cached and logged
                // below.
                switch (type) {
                    case "QR":
                        hints.put(EncodeHintType.MARGIN, 2);
                        try {
                            barcodeImage = createQrBitmap(data, hints);
                        } catch (WriterException e) {
                            // Only QR failures propagate, and the key is dropped first so the
                            // barcode can be queued again. The other types report failure as a
                            // null image.
                            pendingKeys.remove(key);
                            throw e;
                        }

                        int w = barcodeImage.getWidth();
                        int h = barcodeImage.getHeight();
                        break;

                    case "Code128":
                        // The second argument picks the symbology (4 for Code 128, 3 for Code 39);
                        // the third adds blank width.
                        barcodeImage = createLinearBitmap(data, 4, 2);
                        break;

                    case "Code39":
                        barcodeImage = createLinearBitmap(data, 3, 2);
                        break;
                    case "Aztec":
                        barcodeImage = createMatrixBitmap(data, hints);
                        break;
                    case "undefined":
                        Log.e("BarcodeGenerator", "Error : BARCODE_FIELD_TYPE_UNDEFINED");
                        break;

                }

                synchronized (BarcodeGenerator.this) {
                    // Stored even when null.
                    bitmapCache.put(key, barcodeImage);

                }

                // Once removed, a later miss for this key can queue a new task.
                pendingKeys.remove(key); // no longer pending

            }

            if (barcodeImage == null)
                Log.e("BarcodeGenerator", "barcode image is null !!");

            return barcodeImage;
        }
    }

    /**
     * Runs on the UI thread: a hit updates the view directly, and AsyncTask.executeOnExecutor must
     * be called from the main thread.
     */
    public void loadBarcode(final BarcodeImageHelper view, String
            firstPart, String secondPart, final String  type, String data, String cache) {

        String key = "";
        if (!cache.isEmpty())
            key = cache;
        else
            key = firstPart + "_" + secondPart;

        Bitmap barcodeImage = null;
        synchronized (BarcodeGenerator.this) {
            barcodeImage = bitmapCache.get(key);
        }

        if (barcodeImage == null) {
                // While a key is pending, the call returns without keeping this view, so only the
                // view that queued the key receives the image.
                if (!pendingKeys.contains(key)) {
                    pendingKeys.add(key);
                // Only the most recently queued task is remembered.
                currentTask = new BarcodeTask(this, view, firstPart, secondPart, type, data, cache);
                currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else
            applyBitmap(view, type, barcodeImage);
    }


    public BarcodeGenerator(Context ctx) {
        // load colors for QR generator
        BarcodeGenerator.backgroundColor = ContextCompat.getColor(ctx, R.color.qr_code_background_color);
        BarcodeGenerator.foregroundColor  = ContextCompat.getColor(ctx, R.color.qr_code_foreground_color);
    }

    private Bitmap createMatrixBitmap(String data, Map<EncodeHintType, Object> hints) {
        Charset encoding = Charset.defaultCharset();
        Object embeddedCharset = hints.get(EncodeHintType.CHARACTER_SET);
        if (embeddedCharset  != null) {
            encoding = Charset.forName((String) embeddedCharset);
        }
        // Encodes the bytes in the hinted charset (UTF-8 from getBarcodeBitmap) with 33 percent
        // minimum error correction. A layer count of 0 lets ZXing choose the layers.
        BitMatrix bitmatrix = com.google.zxing.aztec.encoder.Encoder.encode(data.getBytes(encoding), 33, 0).getMatrix();

        // Adds a 2-pixel blank border on each side at one pixel per module. For example, a 15×15
        // matrix gives a 19×19 bitmap, and x from 2 to 16 reads matrix column x-2.
        int width = bitmatrix.getWidth() + 4;
        int height = bitmatrix.getHeight() + 4;

        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                int color = backgroundColor ;
                if (x > 1 && x < (width - 2) && y > 1 && y < (height - 2)) {
                    color = bitmatrix.get(x - 2, y - 2) ?  foregroundColor : backgroundColor;
                }

                pixels[offset + x] = color;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }

    /**
     * len_1 selects Code 39 (3, at most 30 characters) or Code 128 (4, at most 58 characters), and
     * the input is upper-cased. Text that is too long, any other len_1, or an encoder exception
     * gives null.
     */
    private Bitmap createLinearBitmap(String barC, int len_1, int len_2) {
        boolean[] dots = null;
        try {
            switch(len_1) {
                case 3:
                    if (barC.length() <= 30) {
                        Code39Writer barcodeWriter = new Code39Writer();
                        dots = barcodeWriter.encode(barC.toUpperCase());
                    } else {
                        Log.e("BarcodeGenerator", "Too long barcode type 39. Max len is 30 and current is  " + barC.length());
                    }
                    break;
                case 4:
                    if (barC.length() <= 58) {
                        Code128Writer barcodeWriter = new Code128Writer();
                        dots = barcodeWriter.encode(barC.toUpperCase());
                    } else {
                        Log.e("BarcodeGenerator", "Too long barcode type 128. Max len is 58 and current is " + barC.length());
                    }
            }
        } catch (Exception e) {
            return null;
        }

        if (dots != null) {
            int dotslen = dots.length;
            int h = 100;
            // The width is the module count plus len_2 extra columns at one pixel per module, and
            // the bars start at half the spare width. For example, 100 modules with len_2 2 give
            // width 102 and bars from x=1.
            len_2 = dotslen + len_2;
            int dotSize = len_2 / len_2;
            int prev = 0;
            BitMatrix bitmap_matrix = new BitMatrix(len_2, h);

            int start;
            for(start = (len_2 - dotslen * dotSize) / 2; prev < dotslen; ++prev) {
                if (dots[prev]) {
                    bitmap_matrix.setRegion(start, 0, dotSize, h);
                }

                start += dotSize;
            }

            start = bitmap_matrix.getWidth();
            len_2 = bitmap_matrix.getHeight();
            int[] pixels = new int[start * len_2];

            for(int y = 0; y < len_2; ++y) {
                int offset = y * start;

                for(prev = 0; prev < start; ++prev) {
                    pixels[offset + prev] = bitmap_matrix.get(prev, y) ?  foregroundColor : backgroundColor;
                }
            }

            Bitmap bmp_1 = Bitmap.createBitmap(start, len_2, Bitmap.Config.ARGB_8888);
            bmp_1.setPixels(pixels, 0, start, 0, 0, start, len_2);
            Matrix matrix = new Matrix();
            // Rotating by 90 degrees swaps the dimensions, so bars run horizontally. For example,
            // a 102×100 image becomes 100×102.
            matrix.postRotate(90.0F);
            Bitmap bmp_r = Bitmap.createBitmap(bmp_1, 0, 0, bmp_1.getWidth(), bmp_1.getHeight(), matrix, true);
            return bmp_r;
        } else {
            return null;
        }
    }

    /**
     * Picks error correction level M when the data's bytes in the platform default charset number
     * fewer than 212, and L otherwise. For example, 150 bytes give M and 300 give L. An
     * ERROR_CORRECTION hint overrides this, though getBarcodeBitmap sets none.
     */
    private Bitmap createQrBitmap(String data, Map<EncodeHintType, Object> hints) throws WriterException {
        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        if (data.getBytes().length < 212)
            errorCorrectionLevel =  ErrorCorrectionLevel.M;
        ErrorCorrectionLevel levelInHint = (ErrorCorrectionLevel) hints.get(EncodeHintType.ERROR_CORRECTION);
        if (levelInHint != null) {
            errorCorrectionLevel = levelInHint;
        }

        // The margin is in modules, which equal pixels here. It is 4 without a hint, and
        // getBarcodeBitmap passes 2.
        int padPixels = 4;
        Integer marginval = (Integer) hints.get(EncodeHintType.MARGIN);
        if (marginval != null) {
            padPixels = marginval.intValue();
        }

        ByteMatrix qrCode = com.google.zxing.qrcode.encoder.Encoder.encode(data, errorCorrectionLevel, hints).getMatrix();

        // For example, a 25×25 code with 2 pixels of padding gives 29×29.
        int qr_code_w = qrCode.getWidth() + padPixels * 2;
        int qr_code_h = qrCode.getHeight() + padPixels * 2;


        int[] pixels = new int[qr_code_w * qr_code_h];
        int r = 0;
        for (int y = 0; y < qr_code_h; ++y) {
            int offset = y * qr_code_w;
            for (int x = 0; x < qr_code_w; ++x) {
                int color = backgroundColor;
                if (x > padPixels - 1 && x < qr_code_w - padPixels && y > padPixels - 1 && y < qr_code_h - padPixels) {
                    // A ByteMatrix cell of 1 is dark; any other value is drawn as background.
                    r = qrCode.get(x - padPixels, y - padPixels);
                    color = (r == 1) ?  foregroundColor : backgroundColor;
                }
                pixels[offset + x] = color;
            }
        }

        Bitmap bmp_qr = Bitmap.createBitmap(qr_code_w, qr_code_h, Bitmap.Config.ARGB_8888);
        bmp_qr.setPixels(pixels, 0, qr_code_w, 0, 0, qr_code_w, qr_code_h);

        return bmp_qr;
    }

    /**
     * Touches the view, so it runs on the UI thread. Code39 and Code128 set barcode type 2, and
     * every other type sets 1. The listener hears only about bitmaps that displayBarcode refused.
     */
    public void applyBitmap(BarcodeImageHelper view, String type, Bitmap barcodeImage) {

        int w = barcodeImage.getWidth();
        int h = barcodeImage.getHeight();
        int barcode_t = (type.equals("Code39") || type.equals("Code128")) ? 2: 1;
        view.setBarcodeType(barcode_t);

        boolean setret = view.displayBarcode(barcodeImage);
        if (cacheEnabled)
            view.show(true);

        if (listener != null) {
            if (!setret) // the view did not take the bitmap
                listener.onBitmapLoaded(view, barcodeImage);
        }
    }

    /**
     * Remove cached images whose key is not in the given list
     * @param keys keys to keep
     */
    public void removeStaleEntries(ArrayList keys) {
        // Each cached key is checked with ArrayList.contains, a linear scan. Dropped bitmaps are
        // only removed from the map, not recycled as close does.
        synchronized (BarcodeGenerator.this) {
            int cachebeforesize = bitmapCache.size();

            synchronized (this) {
                Set<String> setkeys = bitmapCache.keySet();
                ArrayList not_existing = new ArrayList();

                // collect cached keys (images) which no more exist in the list
                for (String key : setkeys) {
                    if (!keys.contains(key))
                        not_existing.add(key);
                }
                for (Object dkey : not_existing) {
                    bitmapCache.remove(dkey);
                }
            }
        }
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setListener(BitmapCallback listener) {
        this.listener = listener;
    }
}
