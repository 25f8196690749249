package barcode.datamatrix;

import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.datamatrix.detector.Detector;

/**
 * This implementation can detect and decode Data Matrix codes in an image.
 */
public final class DataMatrixReader implements Reader {

    /**
     * Shared empty array. Pure-image decoding reports no corner points, and a zero-length array
     * cannot be changed by callers.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    private final Decoder decoder = new Decoder();

    /**
     * Locates and decodes a Data Matrix code in an image.
     *
     * @return the decoded result of the Data Matrix code
     * @throws ChecksumException if a Data Matrix code cannot be decoded
     * @throws NotFoundException   if a Data Matrix code cannot be found
     * @throws FormatException if a Data Matrix cannot be decoded
     */
    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
          throws ChecksumException, FormatException, NotFoundException {

        DecoderResult decoderResult;
        ResultPoint[] points;
        // PURE_BARCODE only has to be present, and its value is not read. It skips detection and
        // reads the image as an unrotated grid.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = sampleGrid(image.getBlackMatrix());
            decoderResult = decoder.decode(bits);
            points = NO_POINTS;
        } else {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
            decoderResult = decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        }
        Result result = new Result(decoderResult.getText(),
                                             decoderResult.getRawBytes(),
                                             points,
                                             BarcodeFormat.DATA_MATRIX);
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        // The identifier is "]d" followed by the decoder's modifier, e.g. modifier 1 gives "]d1".
        result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]d" + decoderResult.getSymbologyModifier());
        return result;
    }

    @Override
    public Result decode(BinaryBitmap image)
          throws ChecksumException, FormatException, NotFoundException {
        // No hints are passed, so this always takes the detector path.
        return decode(image, null);
    }

    @Override
    public void reset() {
    }

    /**
     * Reads the code directly from a "pure" image -- that is, pure monochrome image
     * which contains only an unrotated, unskewed, image of a code, with some white border
     * around it.
     */
    private static BitMatrix sampleGrid(BitMatrix image)
          throws NotFoundException {
        int[] topLeft  = image.getTopLeftOnBit();
        int[] bottomRight   = image.getBottomRightOnBit();

        if (topLeft == null || bottomRight  == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The module size is the length of the dark run along the top row, starting at the
        // top-left dark pixel.
        int moduleSize = computeModuleSize(topLeft , image);

        int top = topLeft[1];
        int bottom = bottomRight[1];
        int left = topLeft[0];
        int width = (bottomRight[0] - left) + 1;
        // Integer division drops partial modules, e.g. a 50-pixel-wide code with 4-pixel modules
        // gives 12 columns.
        int matrixWidth = width / moduleSize;
        int matrixHeight = ((bottom - top) + 1) / moduleSize;
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Push in the "border" by half the module width so that we start
        // sampling in the middle of the module. Just in case the image is a
        // little off, this will help recover.
        int nudge = moduleSize / 2;
        top += nudge;
        left += nudge;

        // Now just read off the bits
        BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            int iOffset = top + y * moduleSize;
            for (int x = 0; x < matrixWidth; x++) {
                // Each module is read at one pixel. With moduleSize 4 and left 10, the nudge gives
                // samples at x = 12, 16, 20.
                if (image.get(left + x * moduleSize, iOffset)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    private static int computeModuleSize(int[] topLeft , BitMatrix image)
          throws NotFoundException {
        int width = image.getWidth();
        int x = topLeft[0];
        int y = topLeft[1];
        // Walks right while pixels stay dark. The first light pixel ends the first module.
        while (x < width && image.get(x, y)) {
            x++;
        }
        // A dark run reaching the image edge gives no module boundary, so there is no usable size.
        if (x == width) {
            throw NotFoundException.getNotFoundInstance();
        }

        int moduleSize = x - topLeft[0];
        // Guards against a zero size, which would divide by zero in sampleGrid.
        if (moduleSize == 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        return moduleSize;
    }

}
