/*
 * Builds a MaxiCode grid by hand and checks MatrixDecoder against it. symbol() fills a mode 4
 * message with code set A indexes and padding. It then adds Reed-Solomon check words for the
 * primary block and for the two interleaved halves of the secondary block. Finally it sets each
 * module of a 30 by 33 grid whose bit is set in its codeword, using the parser's own position
 * table read by reflection. One test expects the text back; the other flips every module in the
 * top rows and expects a checksum failure.
 */
package com.google.zxing.maxicode.decoder;

import static org.junit.Assert.assertEquals;

import com.google.zxing.ChecksumException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import java.lang.reflect.Field;
import org.junit.Test;

public class MatrixDecoderTest {

    /**
     * Reads a private static field by reflection, so the test encodes with the decoder's own
     * tables rather than copies of them.
     */
    private static Object table(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** A mode 4 symbol: the text in code set A, padded, with both Reed-Solomon levels, laid on the grid. */
    private static BitMatrix symbol(String text) throws Exception {
        // Entry 0 of SETS is code set A; each character becomes its index in that string.
        String setA = ((String[]) table(DecodedBitStreamParser.class, "SETS"))[0];
        // 94 message codewords: index 0 holds the mode, 1 to 9 finish the primary block, and 10 to
        // 93 form the secondary; position i holds text character i - 1.
        int[] message = new int[94];
        message[0] = 4;
        for (int i = 1; i < message.length; i++) {
            message[i] = i <= text.length() ? setA.indexOf(text.charAt(i - 1)) : 33;
        }
        int[] codewords = new int[144];
        ReedSolomonEncoder encoder = new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64);
        int[] primary = new int[20];
        System.arraycopy(message, 0, primary, 0, 10);
        // The primary block is 10 data words plus 10 check words, which fill codewords 0 to 19.
        encoder.encode(primary, 10);
        System.arraycopy(primary, 0, codewords, 0, 20);
        // The 84 secondary words are split into even and odd halves of 42; each gets 20 check
        // words to make 62, and they are written back interleaved at 20 + 2i + half, so 20 + 2 x
        // 62 = 144 codewords in all.
        for (int half = 0; half < 2; half++) {
            int[] block = new int[62];
            for (int i = 0; i < 42; i++) {
                block[i] = message[10 + 2 * i + half];
            }
            encoder.encode(block, 20);
            for (int i = 0; i < 62; i++) {
                codewords[20 + 2 * i + half] = block[i];
            }
        }
        int[][] bitNumbers = (int[][]) table(BitMatrixParser.class, "BITNR");
        BitMatrix grid = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            for (int x = 0; x < 30; x++) {
                int bit = bitNumbers[y][x];
                // Bit numbers count 6 bits per codeword, most significant first: bit 13 is
                // codeword 2, tested with 1 << (5 - 1). Entries below zero are skipped.
                if (bit >= 0 && (codewords[bit / 6] & (1 << (5 - bit % 6))) != 0) {
                    grid.set(x, y);
                }
            }
        }
        return grid;
    }

    @Test
    public void decodesTheTextOfAModeFourGrid() throws Exception {
        // The decoder is called with null hints.
        assertEquals("HELLO MAXI", new MatrixDecoder().decode(symbol("HELLO MAXI"), null).getText());
    }

    @Test(expected = ChecksumException.class)
    public void aDamagedGridFailsTheChecksum() throws Exception {
        BitMatrix grid = symbol("HELLO MAXI");
        // Flipping all 360 modules in the top 12 rows damages more codewords than the check words
        // can correct, so decode must throw ChecksumException.
        for (int y = 0; y < 12; y++) {
            for (int x = 0; x < 30; x++) {
                grid.flip(x, y);
            }
        }
        new MatrixDecoder().decode(grid, null);
    }
}
