package app.scan;

import k6.p_2;

/**
 * Holds two points on one horizontal line y, running from startX to endX.
 */
public final class DetectionResult {
    private final int rank;
    private final int[] offsets;
    private final p_2[] points;

    public DetectionResult(int rank, int[] offsets, int startX, int endX, int y) {
        this.rank = rank;
        this.offsets = offsets;
        float f = y;
        this.points = new p_2[]{new p_2((float) startX, f), new p_2((float) endX, f)};
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DetectionResult)) {
            return false;
        }
        // Only the rank is compared, so results with different offsets or points still count as
        // equal.
        return this.rank == ((DetectionResult) o).rank;
    }

    public p_2[] getPoints() {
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
        // Kept in step with equals, which compares the rank alone.
        return this.rank;
    }
}
