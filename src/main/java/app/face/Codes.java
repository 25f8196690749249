/*
 * Maps one-based ordinals to indexes and copies a prefix of the table 1 to 11.
 */
package app.face;

public abstract class Codes {
    public static final int[] ORDINALS = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    public static int ordinalToIndex(int ordinal) {
        // Zero is rejected, because throw null raises NullPointerException; any other value shifts
        // down by one, so 3 gives 2.
        if (ordinal == 0) {
            throw null;
        }
        return ordinal - 1;
    }

    public static int[] copyOrdinals(int count) {
        int[] result = new int[count];
        System.arraycopy(ORDINALS, 0, result, 0, count);
        return result;
    }
}
