/*
 * Immutable row and column pair with value equality; note the constructor takes the row first,
 * then the column.
 */
package app.scan;

public class IntPair {
    private final int col;
    private final int row;

    public IntPair(int row, int col) {
        this.row = row;
        this.col = col;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IntPair)) {
            return false;
        }
        IntPair intPair = (IntPair) obj;
        return this.row == intPair.row && this.col == intPair.col;
    }

    public final int getCol() {
        return this.col;
    }

    public final int getRow() {
        return this.row;
    }

    @Override
    public final int hashCode() {
        // XOR keeps equal pairs hashing equal; swapped pairs such as (1,2) and (2,1) both hash to
        // 3 yet stay unequal.
        return this.row ^ this.col;
    }

    @Override
    public final String toString() {
        // Prints the row, then the column in parentheses: row 3, column 5 gives 3(5).
        return this.row + "(" + this.col + ')';
    }
}
