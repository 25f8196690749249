/*
 * Immutable value holding two IntPair endpoints and a DetectionResult. Equality and hashing cover
 * all three fields, so triples can be compared inside lists. The right pair may be null, which
 * isRightMissing reports.
 */
package encoding;

import app.scan.DetectionResult;
import app.scan.IntPair;

import java.util.Objects;

final class AttributeTriple {
    private final IntPair left;
    private final IntPair right;
    private final DetectionResult level;

    AttributeTriple(IntPair left, IntPair right, DetectionResult level) {
        this.left = left;
        this.right = right;
        this.level = level;
    }

    @Override
    public boolean equals(Object other) {
        return
            (other instanceof AttributeTriple) &&
            Objects.equals(this.left, ((AttributeTriple) other).left) &&
            Objects.equals(this.right, ((AttributeTriple) other).right) &&
            Objects.equals(this.level, ((AttributeTriple) other).level);
    }

    @Override
    public String toString() {
        // A null level prints as null instead of calling getRank, so toString never dereferences a
        // missing level.
        return "[" + ' ' + left + ' ' + ',' + ' ' + right + ' ' + ':' + ' ' + ((level == null) ?
            "null" :
            level.getRank()
        ) + ' ' + ']';
    }

    DetectionResult getLevel() {
        return level;
    }

    IntPair getLeft() {
        return left;
    }

    IntPair getRight() {
        return right;
    }

    boolean isRightMissing() {
        return right == null;
    }

    @Override
    public int hashCode() {
        // Each null field counts as zero in this XOR, and because XOR is symmetric, swapping left
        // and right gives the same hash.
        return ((left == null) ? 0 : left.hashCode()) ^
            ((right == null) ? 0 : right.hashCode()) ^
            (((level == null) ? 0 : level.hashCode()));
    }
}
