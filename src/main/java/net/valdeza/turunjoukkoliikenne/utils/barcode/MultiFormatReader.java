/*
 * Decodes an image by trying a list of format readers in turn, where the list is rebuilt on every
 * setHints call from the POSSIBLE_FORMATS and TRY_HARDER hints. Both decode entry points first
 * replace the hints, which rebuilds readers, and then share decodeInternal, which stores no
 * per-image state.
 */
package net.valdeza.turunjoukkoliikenne.utils.barcode;

import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class MultiFormatReader implements Reader {

    private Map hints;
    private Reader[] readers;

    /**
     * Decodes an image without hints, clearing the previous hints.
     *
     * @param image The pixel data to decode
     * @return The contents of the image
     * @throws k If no reader decoded the image
     */
    @Override
    public Result decode(com.google.zxing.BinaryBitmap image) throws NotFoundException {
        // With null hints, setHints falls back to the full default reader list.
        setHints(null);
        return decodeInternal(image);
    }

    /**
     * Decode an image using the hints provided, replacing the previous hints.
     *
     * @param image The pixel data to decode
     * @param hints The hints to use, clearing the previous state.
     * @return The contents of the image
     * @throws k If no reader decoded the image
     */
    @Override
    public Result decode(com.google.zxing.BinaryBitmap image, Map hints) throws NotFoundException {
        setHints(hints);
        return decodeInternal(image);
    }

    /**
     * Returns the first reader's result. A reader throwing ReaderException is skipped, and other
     * exceptions propagate at once. If readers is null or every reader fails,
     * NotFoundException.getNotFoundInstance() is thrown.
     */
    private Result decodeInternal(com.google.zxing.BinaryBitmap image) throws NotFoundException {
        if (this.readers != null) {
            for (Reader reader : this.readers) {
                try {
                    return reader.decode(image, this.hints);
                } catch (ReaderException ignored) {
                }
            }
        }

        throw NotFoundException.getNotFoundInstance();
    }

    @Override
    public void reset() {
        // Forwards c to every reader in the current list; AztecReader's c does nothing.
        if (this.readers != null) {
            for (Reader reader : this.readers) {
                reader.reset();
            }
        }
    }

    public void setHints(Map hints) {
        this.hints = hints;

        // Only the key's presence counts, so a TRY_HARDER entry with any value, even false,
        // enables it.
        boolean tryHarder = hints != null && hints.containsKey(com.google.zxing.DecodeHintType.TRY_HARDER);

        @SuppressWarnings("unchecked")
        Collection<com.google.zxing.BarcodeFormat> formats = hints == null ? null
                : (Collection<com.google.zxing.BarcodeFormat>) hints.get(com.google.zxing.DecodeHintType.POSSIBLE_FORMATS);
        Collection<Reader> readers = new ArrayList<>();

        if (formats != null) {
            // Any of these formats brings in the single MultiFormatOneDReader, which is given the whole
            // hints map.
            boolean addOneDReader =
                    formats.contains(com.google.zxing.BarcodeFormat.UPC_A) ||
                            formats.contains(com.google.zxing.BarcodeFormat.UPC_E) ||
                            formats.contains(com.google.zxing.BarcodeFormat.EAN_13) ||
                            formats.contains(com.google.zxing.BarcodeFormat.EAN_8) ||
                            formats.contains(com.google.zxing.BarcodeFormat.CODABAR) ||
                            formats.contains(com.google.zxing.BarcodeFormat.CODE_39) ||
                            formats.contains(com.google.zxing.BarcodeFormat.CODE_93) ||
                            formats.contains(com.google.zxing.BarcodeFormat.CODE_128) ||
                            formats.contains(com.google.zxing.BarcodeFormat.ITF) ||
                            formats.contains(com.google.zxing.BarcodeFormat.RSS_14) ||
                            formats.contains(com.google.zxing.BarcodeFormat.RSS_EXPANDED);
            // Put 1D readers upfront in "normal" mode
            if (addOneDReader && !tryHarder) {
                readers.add(new com.google.zxing.oned.MultiFormatOneDReader(hints));
            }
            // Readers are added in a fixed order, not the order of formats. For example, {EAN_13,
            // QR_CODE} without TRY_HARDER gives [MultiFormatOneDReader, QRCodeReader], and with
            // TRY_HARDER gives [QRCodeReader, MultiFormatOneDReader].
            if (formats.contains(com.google.zxing.BarcodeFormat.QR_CODE)) {
                readers.add(new com.google.zxing.qrcode.QRCodeReader());
            }
            if (formats.contains(com.google.zxing.BarcodeFormat.DATA_MATRIX)) {
                readers.add(new com.google.zxing.datamatrix.DataMatrixReader());
            }
            if (formats.contains(com.google.zxing.BarcodeFormat.AZTEC)) {
                readers.add(new AztecReader());
            }
            if (formats.contains(com.google.zxing.BarcodeFormat.PDF_417)) {
                readers.add(new com.google.zxing.pdf417.PDF417Reader());
            }
            if (formats.contains(com.google.zxing.BarcodeFormat.MAXICODE)) {
                readers.add(new com.google.zxing.maxicode.MaxiCodeReader());
            }
            // At end in "try harder" mode
            if (addOneDReader && tryHarder) {
                readers.add(new com.google.zxing.oned.MultiFormatOneDReader(hints));
            }
        }
        // Also reached when POSSIBLE_FORMATS is absent or lists none of the formats checked above.
        // In that case every reader is used, with MultiFormatOneDReader placed first or last by TRY_HARDER, just as
        // above.
        if (readers.isEmpty()) {
            if (!tryHarder) {
                readers.add(new com.google.zxing.oned.MultiFormatOneDReader(hints));
            }

            readers.add(new com.google.zxing.qrcode.QRCodeReader());
            readers.add(new com.google.zxing.datamatrix.DataMatrixReader());
            readers.add(new AztecReader());
            readers.add(new com.google.zxing.pdf417.PDF417Reader());
            readers.add(new com.google.zxing.maxicode.MaxiCodeReader());

            if (tryHarder) {
                readers.add(new com.google.zxing.oned.MultiFormatOneDReader(hints));
            }
        }
        this.readers = readers.toArray(new Reader[readers.size()]);
    }

}
