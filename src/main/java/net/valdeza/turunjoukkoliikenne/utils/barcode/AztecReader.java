/*
 * Decodes an Aztec symbol by running the detector with false and, if that gives no result, again
 * with true, passing each detection to zxing's aztec Decoder. Corner points from the successful detection
 * go to any callback in the hints. The decoder output becomes a result tagged AZTEC, with optional
 * metadata.
 */
package net.valdeza.turunjoukkoliikenne.utils.barcode;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.List;
import java.util.Map;

public class AztecReader implements Reader {
    @Override
    public Result decode(com.google.zxing.BinaryBitmap image, Map hints) throws NotFoundException, FormatException {
        com.google.zxing.common.DecoderResult decoderResult = null;
        ResultPoint[] points = null;
        NotFoundException notFoundException = null;
        FormatException formatException = null;

        com.google.zxing.aztec.detector.Detector detector = new com.google.zxing.aztec.detector.Detector(image.getBlackMatrix());
        try {
            // The first attempt only records its failure, so the second attempt can still run.
            com.google.zxing.aztec.AztecDetectorResult r = detector.detect(false);
            points = r.getPoints();
            decoderResult = new com.google.zxing.aztec.decoder.Decoder().decode(r);
        } catch (NotFoundException e) {
            notFoundException = e;
        } catch (FormatException e) {
            formatException = e;
        }

        if (decoderResult == null) {
            try {
                com.google.zxing.aztec.AztecDetectorResult r = detector.detect(true);
                points = r.getPoints();
                decoderResult = new com.google.zxing.aztec.decoder.Decoder().decode(r);
            } catch (NotFoundException e) {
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
            } catch (FormatException e) {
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
            ResultPointCallback rpcb = (ResultPointCallback) hints.get(com.google.zxing.DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                for (ResultPoint point : points) {
                    rpcb.foundPossibleResultPoint(point);
                }

            }
        }

        // Byte segments and error correction level are attached only when present, so either key
        // may be missing.
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, com.google.zxing.BarcodeFormat.AZTEC);
        List byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }

    @Override
    public Result decode(com.google.zxing.BinaryBitmap image) throws NotFoundException, FormatException {
        // With null hints, no result point callback is notified.
        return decode(image, null);
    }

    @Override
    public void reset() {

    }
}
