/*
 * Runs one barcode generation off the UI thread for BarcodeGenerator.loadBarcode. doInBackground
 * calls getBarcodeBitmap with the stored arguments. onPostExecute passes a non-null result to
 * applyBitmap together with the view captured at construction.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.zxing.WriterException;

import net.valdeza.turunjoukkoliikenne.views.BarcodeImageHelper;

public class BarcodeTask extends AsyncTask<Void, Integer, Bitmap> {

    private final BarcodeGenerator generator;
    private final BarcodeImageHelper view;
    private String firstPart = "";
    private String secondPart = "";
    private String format = "";
    private String data = "";
    private String cacheKey = "";

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap barcodeImage = null;
        try {
            // A QR encoding failure is printed and yields null; the generator has already cleared
            // the pending key.
            barcodeImage = generator.getBarcodeBitmap(firstPart, secondPart, format, data, cacheKey);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return barcodeImage;
    }

    @Override
    protected void onPostExecute(Bitmap res) {

        // A null result leaves the view untouched.
        if (res != null) {
            generator.applyBitmap(view, format, res);
        }

    }

    public BarcodeTask(BarcodeGenerator gen, BarcodeImageHelper result, String firstPart, String secondPart, String format, String data, String cache) {
        this.generator = gen;
        this.view = result;
        this.firstPart = firstPart;
        this.secondPart = secondPart;
        this.format = format;
        this.data = data;
        this.cacheKey = cache;
    }
}
