package encoding;

import com.google.zxing.common.BitArray;

import java.util.List;

/**
 * Packs the 12-bit row values of a sequence of triples into one bit vector,
 * most significant bit first: the right value of the first triple, then the
 * left and (if present) right values of every following triple.
 */
final class BitmaskBuilder {

    /**
     * The list must be non-empty and its first triple must have a right value; the first triple's
     * left value is never written.
     */
    static BitArray encode(List<AttributeTriple> fan) {
        // Two values per triple minus the first one's left, less one more when the last right is
        // missing. For example, 3 triples with the last right missing give 4 values, or 48 bits.
        int totalElements = fan.size() * 2 - 1;
        if ((fan.get(fan.size() - 1).getRight() == null)) {
            totalElements -= 1;
        }
        // The size assumes only the last triple can lack a right value.
        BitArray bits = new BitArray(totalElements * 12);
        int currentIndex = 0;
        
        int registerValue = fan.get(0).getRight().getRow();
        // Only the low 12 bits of a row are written; for example, row 5 becomes 000000000101.
        for (int index = 11; index >= 0; index--) {
            int mask = 1 << index;

            int nextBit = registerValue & mask;
            if (nextBit != 0) {
                bits.set(currentIndex);
            }
            currentIndex++;
        }
        
        for (int i = 1; i < fan.size(); i++) {
            
            AttributeTriple currentTriple = fan.get(i);
            
            registerValue = currentTriple.getLeft().getRow();
            for (int index = 11; index >= 0; index--) {
                int mask = 1 << index;

                int nextBit = registerValue & mask;
                if (nextBit != 0) {
                    bits.set(currentIndex);
                }
                currentIndex++;
            }
            if (currentTriple.getRight() != null) {
                
                registerValue = currentTriple.getRight().getRow();
                for (int index = 11; index >= 0; index--) {
                    int mask = 1 << index;

                    int nextBit = registerValue & mask;
                    if (nextBit != 0) {
                        bits.set(currentIndex);
                    }
                    currentIndex++;
                }
            }
        }
        return bits;
    }
}
