/*
 * Pairs a rank and an offsets array with two ZXing ResultPoints made from a start x and an end x
 * on the same row y.
 */
package app.scan;

import com.google.zxing.ResultPoint;

public final class DetectionResult {
    private final int rank;
    private final int[] offsets;
    private final ResultPoint[] points;

    public DetectionResult(int rank, int[] offsets, int startX, int endX, int y) {
        this.rank = rank;
        this.offsets = offsets;
        this.points = new ResultPoint[]{new ResultPoint(startX, y), new ResultPoint(endX, y)};
    }

    /**
     * Equality and hashCode use only the rank, so two results with the same rank but different
     * points or offsets count as the same, for example as set members.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DetectionResult)) {
            return false;
        }
        return this.rank == ((DetectionResult) o).rank;
    }

    public ResultPoint[] getPoints() {
        return this.points;
    }

    public int[] getOffsets() {
        return this.offsets;
    }

    public int getRank() {
        return this.rank;
    }

    @Override
    public int hashCode() {
        return this.rank;
    }
}
