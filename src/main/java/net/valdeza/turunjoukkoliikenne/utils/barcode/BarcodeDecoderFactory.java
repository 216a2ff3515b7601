/*
 * Builds the decoder for each scan from the given hints, backed by this package's
 * MultiFormatReader.
 */
package net.valdeza.turunjoukkoliikenne.utils.barcode;

import com.journeyapps.barcodescanner.s;
import com.journeyapps.barcodescanner.t;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeDecoderFactory implements t {
    @Override
    public s a(Map map) {
        EnumMap<b.b.d.e_2, Object> hints = new EnumMap<>(b.b.d.e_2.class);
        // The hints are copied, so later changes to map do not reach the reader.
        hints.putAll(map);
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);

        return new s(multiFormatReader);
    }
}
