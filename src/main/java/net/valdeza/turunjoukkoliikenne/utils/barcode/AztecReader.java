/*
 * Decodes an Aztec symbol by running the detector with false and, if that gives no result, again
 * with true, passing each detection to AztecDecoder. Corner points from the successful detection
 * go to any callback in the hints. The decoder output becomes a result tagged AZTEC, with optional
 * metadata.
 */
package net.valdeza.turunjoukkoliikenne.utils.barcode;

import b.b.d.g_2;
import b.b.d.k;
import b.b.d.m;
import b.b.d.o;
import b.b.d.p;
import b.b.d.q;
import b.b.d.r;

import java.util.List;
import java.util.Map;

public class AztecReader implements m {
    @Override
    public o a(b.b.d.c_2 image, Map hints) throws k, g_2 {
        b.b.d.v.e_2 decoderResult = null;
        q[] points = null;
        k notFoundException = null;
        g_2 formatException = null;

        b.b.d.t.d.b_2 detector = new b.b.d.t.d.b_2(image.a());
        try {
            // The first attempt only records its failure, so the second attempt can still run.
            b.b.d.t.a_2 r = detector.a(false);
            points = r.b();
            decoderResult = new AztecDecoder().decode(r);
        } catch (k e) {
            notFoundException = e;
        } catch (g_2 e) {
            formatException = e;
        }

        if (decoderResult == null) {
            try {
                b.b.d.t.a_2 r = detector.a(true);
                points = r.b();
                decoderResult = new AztecDecoder().decode(r);
            } catch (k e) {
                // If both attempts fail, the first attempt's exception is thrown, a not-found one
                // ahead of a format one. The second attempt's own exception is thrown only when
                // the first attempt produced no exception.
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            } catch (g_2 e) {
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }

        if (hints != null) {
            r rpcb = (r) hints.get(b.b.d.e_2.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                for (q point : points) {
                    rpcb.a(point);
                }

            }
        }

        // Byte segments and error correction level are attached only when present, so either key
        // may be missing.
        o result = new o(decoderResult.h(), decoderResult.e(), points, b.b.d.a_2.AZTEC);
        List byteSegments = decoderResult.a();
        if (byteSegments != null) {
            result.h(p.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.b();
        if (ecLevel != null) {
            result.h(p.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }

    @Override
    public o b(b.b.d.c_2 image) throws k, g_2 {
        // With null hints, no result point callback is notified.
        return a(image, null);
    }

    @Override
    public void c() {

    }
}
