/*
 * Unit test of BitmaskBuilder.encode, which packs attribute values into a BitArray twelve bits
 * each. The bits helper renders the array as a string of 0s and 1s for comparison.
 */
package encoding;

import static org.junit.Assert.assertEquals;

import app.scan.DetectionResult;
import app.scan.IntPair;
import com.google.zxing.common.BitArray;
import java.util.Arrays;
import org.junit.Test;

public class BitmaskBuilderTest {

    private static String bits(BitArray array) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < array.getSize(); i++) {
            text.append(array.get(i) ? '1' : '0');
        }
        return text.toString();
    }

    @Test
    public void packsTwelveBitsPerValueSkippingTheFirstLeftAndAMissingLastRight() {
        DetectionResult finder = new DetectionResult(0, new int[]{0, 10}, 0, 10, 3);
        // The first triple's left value 4095 would be twelve 1s; their absence shows it is
        // skipped. Its right 5 gives 000000000101, and the second triple's left 1 gives
        // 000000000001. Its null right adds nothing, for 24 bits in all.
        BitArray packed = BitmaskBuilder.encode(Arrays.asList(
                new AttributeTriple(new IntPair(4095, 0), new IntPair(5, 0), finder),
                new AttributeTriple(new IntPair(1, 0), null, finder)));

        assertEquals("000000000101" + "000000000001", bits(packed));
    }
}
