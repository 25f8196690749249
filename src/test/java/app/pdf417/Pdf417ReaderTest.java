/*
 * Encodes a short text as a 400 by 160 PDF417 symbol with ZXing's MultiFormatWriter, turns the
 * matrix into an image through DataMatrixReaderTest.image, and decodes it with Pdf417Reader. The
 * test checks the text, the format and two metadata entries.
 */
package app.pdf417;

import static org.junit.Assert.assertEquals;

import barcode.datamatrix.DataMatrixReaderTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import org.junit.Test;

public class Pdf417ReaderTest {

    @Test
    public void decodesASymbolWithItsMetadata() throws Exception {
        Result result = new Pdf417Reader().decode(DataMatrixReaderTest.image(
                new MultiFormatWriter().encode("PDF417 payload", BarcodeFormat.PDF_417, 400, 160)));

        assertEquals("PDF417 payload", result.getText());
        assertEquals(BarcodeFormat.PDF_417, result.getBarcodeFormat());
        // ]L0 is the standard symbology identifier for PDF417.
        assertEquals("]L0", result.getResultMetadata().get(ResultMetadataType.SYMBOLOGY_IDENTIFIER));
        // The writer was given no error correction hint, so this is the level it uses by default.
        assertEquals("2", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    }
}
