/*
 * Decodes a MaxiCode symbol. BitMatrixParser reads the codewords, and Reed–Solomon correction over
 * the 64-element field runs first on the primary message. The low four bits of the first corrected
 * codeword give the mode, which fixes how the secondary message is corrected as two interleaved
 * halves. The corrected data codewords are then joined and passed to DecodedBitStreamParser, and
 * modes other than 2 to 5 raise FormatException.
 */
package com.google.zxing.maxicode.decoder;

import java.util.Map;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

public final class MatrixDecoder {

    private final ReedSolomonDecoder rsDecoder;

    public MatrixDecoder() {
        this.rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
    }

    /**
     * Corrects the codewords from start onward in place. Only data positions are written back, so
     * the error-correction codewords keep their received values.
     */
    private void correctErrors(byte[] codewordBytes, int start, int dataCodewords, int ecCodewords, int dataBlock)
            throws ChecksumException {
        int numCodewords = dataCodewords + ecCodewords;

        // With a non-zero dataBlock only every second codeword (odd or even) belongs to the block.
        int step = dataBlock == 0 ? 1 : 2;
        // With 84 data and 40 EC codewords in one half, 124 / 2 = 62 symbols are decoded using 40
        // / 2 = 20 EC symbols.
        int[] codewordsInts = new int[numCodewords / step];

        for (int i = 0; i < numCodewords; i++) {
            // dataBlock 1 keeps even offsets and dataBlock 2 odd ones; offset i goes to slot i /
            // step, so offsets 0, 2 and 4 fill slots 0, 1 and 2.
            if (dataBlock == 0 || (i % 2) == (dataBlock - 1)) {
                codewordsInts[i / step] = codewordBytes[i + start] & 0xFF;
            }
        }

        try {
            rsDecoder.decode(codewordsInts, ecCodewords / step);
        } catch (ReedSolomonException ignored) {
            // A block that cannot be corrected is reported as a ChecksumException.
            throw ChecksumException.getChecksumInstance();
        }

        for (int i = 0; i < dataCodewords; i++) {
            if (dataBlock == 0 || (i % 2) == (dataBlock - 1)) {
                codewordBytes[i + start] = (byte) codewordsInts[i / step];
            }
        }
    }

    public DecoderResult decode(BitMatrix bits, Map<DecodeHintType,?> hints)  throws ChecksumException, FormatException {
        byte[] value = (new BitMatrixParser(bits)).readCodewords();
        // The primary message is codewords 0 to 19: ten data codewords, then ten EC codewords.
        correctErrors(value,  0, 10, 10, 0);
        // The mode is read only after the primary block has been corrected.
        int mode = value[0] & 0x0F;

        byte[] errorCorrectedBytes;

        switch (mode) {
            case 2:
            case 3:
            case 4:
                // The secondary message starts at codeword 20, and both halves must be corrected
                // before the copy below.
                correctErrors(value, 20, 84, 40, 1);
                correctErrors(value, 20, 84, 40, 2);
                errorCorrectedBytes = new byte[94];
                break;
            case 5:
                correctErrors(value, 20, 68, 56, 1);
                correctErrors(value, 20, 68, 56, 2);
                errorCorrectedBytes = new byte[78];
                break;
            default:
                throw FormatException.getFormatInstance();
        }

        // The output is the 10 primary data bytes followed by the secondary data, skipping primary
        // EC codewords 10 to 19, so mode 5 gives 10 + 68 = 78 bytes.
        System.arraycopy(value, 0, errorCorrectedBytes, 0, 10);
        System.arraycopy(value, 20, errorCorrectedBytes, 10, errorCorrectedBytes.length - 10);

        return DecodedBitStreamParser.decode(errorCorrectedBytes, mode);
    }
}
