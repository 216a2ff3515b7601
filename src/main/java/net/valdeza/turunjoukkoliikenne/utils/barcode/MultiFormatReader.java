/*
 * Decodes an image by trying a list of format readers in turn, where the list is rebuilt on every
 * setHints call from the POSSIBLE_FORMATS and TRY_HARDER hints. Both decode entry points first
 * replace the hints, which rebuilds readers, and then share decodeInternal, which stores no
 * per-image state.
 */
package net.valdeza.turunjoukkoliikenne.utils.barcode;

import b.b.d.k;
import b.b.d.m;
import b.b.d.n;
import b.b.d.o;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class MultiFormatReader implements m {

    private Map hints;
    private m[] readers;

    /**
     * Decodes an image without hints, clearing the previous hints.
     *
     * @param image The pixel data to decode
     * @return The contents of the image
     * @throws k If no reader decoded the image
     */
    @Override
    public o b(b.b.d.c_2 image) throws k {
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
    public o a(b.b.d.c_2 image, Map hints) throws k {
        setHints(hints);
        return decodeInternal(image);
    }

    /**
     * Returns the first reader's result. A reader throwing n is skipped, and other exceptions
     * propagate at once. If readers is null or every reader fails, a fresh exception from k.a() is
     * thrown.
     */
    private o decodeInternal(b.b.d.c_2 image) throws k {
        if (this.readers != null) {
            for (m reader : this.readers) {
                try {
                    return reader.a(image, this.hints);
                } catch (n ignored) {
                }
            }
        }

        throw k.a();
    }

    @Override
    public void c() {
        // Forwards c to every reader in the current list; AztecReader's c does nothing.
        if (this.readers != null) {
            for (m reader : this.readers) {
                reader.c();
            }
        }
    }

    public void setHints(Map hints) {
        this.hints = hints;

        // Only the key's presence counts, so a TRY_HARDER entry with any value, even false,
        // enables it.
        boolean tryHarder = hints != null && hints.containsKey(b.b.d.e_2.TRY_HARDER);

        @SuppressWarnings("unchecked")
        Collection<b.b.d.a_2> formats = hints == null ? null
                : (Collection<b.b.d.a_2>) hints.get(b.b.d.e_2.POSSIBLE_FORMATS);
        Collection<m> readers = new ArrayList<>();

        if (formats != null) {
            // Any of these formats brings in the single b.b.d.y.k reader, which is given the whole
            // hints map.
            boolean addOneDReader =
                    formats.contains(b.b.d.a_2.UPC_A) ||
                            formats.contains(b.b.d.a_2.UPC_E) ||
                            formats.contains(b.b.d.a_2.EAN_13) ||
                            formats.contains(b.b.d.a_2.EAN_8) ||
                            formats.contains(b.b.d.a_2.CODABAR) ||
                            formats.contains(b.b.d.a_2.CODE_39) ||
                            formats.contains(b.b.d.a_2.CODE_93) ||
                            formats.contains(b.b.d.a_2.CODE_128) ||
                            formats.contains(b.b.d.a_2.ITF) ||
                            formats.contains(b.b.d.a_2.RSS_14) ||
                            formats.contains(b.b.d.a_2.RSS_EXPANDED);
            // Put 1D readers upfront in "normal" mode
            if (addOneDReader && !tryHarder) {
                readers.add(new b.b.d.y.k(hints));
            }
            // Readers are added in a fixed order, not the order of formats. For example, {EAN_13,
            // QR_CODE} without TRY_HARDER gives [y.k, a0.a_2], and with TRY_HARDER gives [a0.a_2,
            // y.k].
            if (formats.contains(b.b.d.a_2.QR_CODE)) {
                readers.add(new b.b.d.a0.a_2());
            }
            if (formats.contains(b.b.d.a_2.DATA_MATRIX)) {
                readers.add(new b.b.d.w.a_2());
            }
            if (formats.contains(b.b.d.a_2.AZTEC)) {
                readers.add(new AztecReader());
            }
            if (formats.contains(b.b.d.a_2.PDF_417)) {
                readers.add(new b.b.d.z.b_2());
            }
            if (formats.contains(b.b.d.a_2.MAXICODE)) {
                readers.add(new b.b.d.x.a_2());
            }
            // At end in "try harder" mode
            if (addOneDReader && tryHarder) {
                readers.add(new b.b.d.y.k(hints));
            }
        }
        // Also reached when POSSIBLE_FORMATS is absent or lists none of the formats checked above.
        // In that case every reader is used, with y.k placed first or last by TRY_HARDER, just as
        // above.
        if (readers.isEmpty()) {
            if (!tryHarder) {
                readers.add(new b.b.d.y.k(hints));
            }

            readers.add(new b.b.d.a0.a_2());
            readers.add(new b.b.d.w.a_2());
            readers.add(new AztecReader());
            readers.add(new b.b.d.z.b_2());
            readers.add(new b.b.d.x.a_2());

            if (tryHarder) {
                readers.add(new b.b.d.y.k(hints));
            }
        }
        this.readers = readers.toArray(new m[readers.size()]);
    }

}
