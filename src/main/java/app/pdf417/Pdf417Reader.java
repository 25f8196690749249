/*
 * Decodes PDF417 barcodes from a binarized image with ZXing's detector and scanning decoder.
 * decode calls decodeAll in single-symbol mode. decodeAll detects candidate symbols and decodes
 * each within a codeword-width range estimated by minWidth and maxWidth from eight corner points.
 * It wraps the text, raw bytes and metadata in a Result. decode returns the first result or throws
 * NotFoundException, and since the reader keeps no state, reset does nothing.
 */
package app.pdf417;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

public final class Pdf417Reader implements Reader {

    private static final Result[] EMPTY_RESULTS = new Result[0];

    private static Result[] decodeAll(BinaryBitmap image,
                                                 Map<DecodeHintType,?> hints,
                                                 boolean multiple)
            throws ChecksumException, FormatException, NotFoundException {
        List<Result> results = new ArrayList<>();
        // With multiple set to false the detector searches for a single symbol; each point set it
        // returns drives one pass of the loop.
        PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);
        for (ResultPoint[] points : detectorResult.getPoints()) {
            // Points 4 to 7 are handed to the decoder as they are, and the expected codeword width
            // range comes from minWidth and maxWidth.
            DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.getBits(),
                    points[4], points[5], points[6], points[7], minWidth(points), maxWidth(points));
            Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
            PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
            if (pdf417ResultMetadata != null) {
                result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
            }
            // The identifier is "]L" plus the decoder's modifier, so a modifier of 2 yields "]L2".
            result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]L" + decoderResult.getSymbologyModifier());
            results.add(result);
        }
        return results.toArray(EMPTY_RESULTS);
    }

    private static int maxWidth(ResultPoint[] points) {
        // Takes the largest of four horizontal spans between point pairs. The 6–2 and 7–3 spans
        // are scaled by 17/18 in integer arithmetic, so 36 becomes 34. A missing point makes its
        // span 0, so it cannot win the maximum.
        return Math.max(
                Math.max(xDifference(points[0], points[4]), xDifference(points[6], points[2]) * 17 / 18),
                Math.max(xDifference(points[1], points[5]), xDifference(points[7], points[3]) * 17 / 18));
    }

    private static int minWidth(ResultPoint[] points) {
        // Mirrors maxWidth with the smallest span. A missing point yields Integer.MAX_VALUE, so it
        // does not pull the minimum down.
        return Math.min(
                Math.min(xDifferenceOrMax(points[0], points[4]), xDifferenceOrMax(points[6], points[2]) * 17 / 18),
                Math.min(xDifferenceOrMax(points[1], points[5]), xDifferenceOrMax(points[7], points[3]) * 17 / 18));
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
            throws ChecksumException, FormatException, NotFoundException {
        Result[] results = decodeAll(image, hints, false);
        // Only results[0] is returned; any further results would be dropped.
        if (results.length == 0 || results[0] == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        return results[0];
    }

    @Override
    public Result decode(BinaryBitmap image)
            throws ChecksumException, FormatException, NotFoundException {
        // Null hints are passed on to the detector unchanged.
        return decode(image, null);
    }

    @Override
    public void reset() {
        // nothing needs to be reset
    }

    private static int xDifference(ResultPoint a, ResultPoint b) {
        // Absolute x distance truncated to int, so x values 10.7 and 3.2 give 7; returns 0 when
        // either point is null.
        return a == null || b == null ? 0 : (int) Math.abs(a.getX() - b.getX());
    }

    private static int xDifferenceOrMax(ResultPoint a, ResultPoint b) {
        return a == null || b == null ? Integer.MAX_VALUE : (int) Math.abs(a.getX() - b.getX());
    }

}
