/*
 * Checks the Data Matrix reader against a symbol drawn by ZXing's own writer. A text is encoded
 * into a bit matrix, turned into a luminance image and decoded with the pure-barcode hint, which
 * must give back the text, the format and the symbology identifier. A blank image must throw
 * NotFoundException.
 */
package barcode.datamatrix;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import java.util.Collections;
import org.junit.Test;

public class DataMatrixReaderTest {

    /**
     * Maps each set module to opaque black and each unset one to opaque white, row by row at index
     * y * width + x, then binarizes the pixels with HybridBinarizer as it would a camera image.
     */
    public static BinaryBitmap image(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
    }

    @Test
    public void decodesAPureSymbolWithItsMetadata() throws Exception {
        BitMatrix symbol = new MultiFormatWriter().encode("Data Matrix 42", BarcodeFormat.DATA_MATRIX, 120, 120);

        Result result = new DataMatrixReader().decode(image(symbol),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));

        assertEquals("Data Matrix 42", result.getText());
        assertEquals(BarcodeFormat.DATA_MATRIX, result.getBarcodeFormat());
        assertEquals("]d1", result.getResultMetadata().get(ResultMetadataType.SYMBOLOGY_IDENTIFIER));
    }

    @Test(expected = NotFoundException.class)
    public void anImageWithoutASymbolIsNotFound() throws Exception {
        // A new BitMatrix has no bits set, so the image is all white; no hints are passed.
        new DataMatrixReader().decode(image(new BitMatrix(60, 60)));
    }
}
