/*
 * Extends PatternDetector so its protected helpers can be called directly from the tests.
 * decodeRow has to be implemented but is never called here, so it just throws. The tests cover the
 * ratio check, findMatchIndex returning the index of the matching pattern or throwing
 * NotFoundException, and the two helpers that move counts to make up for rounding errors.
 */
package app.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.NotFoundException;
import org.junit.Test;

public class PatternDetectorTest extends PatternDetector {

    @Override
    public com.google.zxing.Result decodeRow(int rowNumber, com.google.zxing.common.BitArray row,
                                             java.util.Map<com.google.zxing.DecodeHintType, ?> hints) {
        throw new UnsupportedOperationException();
    }

    @Test
    public void finderRatioAcceptsTheBandAndRejectsTenfoldRuns() {
        // Two long runs followed by two short ones pass, the reverse order fails, and runs 20
        // against 2, a tenfold spread, fail.
        assertTrue(isValidRatio(new int[]{5, 5, 1, 1}));
        assertFalse(isValidRatio(new int[]{1, 1, 5, 5}));
        assertFalse(isValidRatio(new int[]{20, 20, 2, 6}));
    }

    @Test
    public void findsTheMatchingPatternOrReportsNone() throws Exception {
        int[][] patterns = {{1, 1, 3, 3}, {3, 8, 2, 1}};
        // The counts equal the second pattern exactly, so index 1 is returned.
        assertEquals(1, findMatchIndex(new int[]{3, 8, 2, 1}, patterns));
        try {
            findMatchIndex(new int[]{9, 1, 9, 1}, patterns);
            throw new AssertionError("expected NotFoundException");
        } catch (NotFoundException expected) {
            // no pattern is close enough
        }
    }

    @Test
    public void roundingErrorsMoveTheCountAtTheLargestAndSmallestError() {
        int[] counts = {4, 4, 4, 4};
        // The largest error, 0.7, is tied at indexes 1 and 2 and the count at index 1 rises,
        // giving {4, 5, 4, 4}; the smallest, 0.2, is tied at indexes 2 and 3 and the count at
        // index 2 falls, giving {4, 5, 3, 4}, so ties go to the lower index.
        incrementMaxCount(counts, new float[]{0.1f, 0.7f, 0.7f, 0.2f});
        decrementMinCount(counts, new float[]{0.5f, 0.9f, 0.2f, 0.2f});
        assertArrayEquals(new int[]{4, 5, 3, 4}, counts);
    }
}
