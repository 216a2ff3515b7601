/*
 * Builds the decoder for each scan from the given hints, backed by this package's
 * MultiFormatReader.
 */
package net.valdeza.turunjoukkoliikenne.utils.barcode;

import com.journeyapps.barcodescanner.Decoder;
import com.journeyapps.barcodescanner.DecoderFactory;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeDecoderFactory implements DecoderFactory {
    @Override
    public Decoder createDecoder(Map map) {
        EnumMap<com.google.zxing.DecodeHintType, Object> hints = new EnumMap<>(com.google.zxing.DecodeHintType.class);
        // The hints are copied, so later changes to map do not reach the reader.
        hints.putAll(map);
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);

        return new Decoder(multiFormatReader);
    }
}
