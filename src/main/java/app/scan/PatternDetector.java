package app.scan;

import com.google.zxing.NotFoundException;

import com.google.zxing.oned.OneDReader;

/**
 * Subclasses share these fixed-size work arrays through the getters below, so one detector
 * instance is not meant for concurrent scans.
 */
public abstract class PatternDetector extends OneDReader {
    private final int[] counts = new int[4];
    private final int[] runCounts = new int[8];
    private final float[] scores = new float[4];
    private final float[] thresholds = new float[4];
    /**
     * Half the run buffer each: 8 runs split into 4 at the start and 4 at the end.
     */
    private final int[] firstCounts = new int[runCounts.length / 2];
    private final int[] lastCounts = new int[runCounts.length / 2];

    protected PatternDetector() {
    }

    // Lowers the count at the position with the smallest value.
    protected static void decrementMinCount(int[] countArr, float[] valsArr) {
        int minIdx = 0;
        float minVal = valsArr[0];
        for (int i = 1; i < countArr.length; i++) {
            if (valsArr[i] < minVal) {
                minVal = valsArr[i];
                minIdx = i;
            }
        }
        // On ties the lowest index wins, because only a strictly smaller value moves the choice.
        countArr[minIdx] = countArr[minIdx] - 1;
    }

    // Raises the count at the position with the largest value.
    protected static void incrementMaxCount(int[] countArr, float[] valsArr) {
        int maxIdx = 0;
        float maxVal = valsArr[0];
        for (int i = 1; i < countArr.length; i++) {
            if (valsArr[i] > maxVal) {
                maxVal = valsArr[i];
                maxIdx = i;
            }
        }
        // On ties the lowest index wins, because only a strictly larger value moves the choice.
        countArr[maxIdx] = countArr[maxIdx] + 1;
    }

    // The first two runs must take the expected share of the whole pattern,
    // and no run may be ten times as long as the shortest one.
    protected static boolean isValidRatio(int[] countArr) {
        boolean isValid = false;
        int sum = countArr[0] + countArr[1];
        // Example: counts 5,5,1,1 give 10/12 = 0.833, which is inside the accepted band.
        float ratio = (float) sum / (countArr[2] + sum + countArr[3]);
        if (ratio >= 0.7916667f && ratio <= 0.89285713f) {
            int max = Integer.MIN_VALUE;
            int min = Integer.MAX_VALUE;
            for (int c : countArr) {
                if (c > max) {
                    max = c;
                }
                if (c < min) {
                    min = c;
                }
            }
            // Example: runs of 1 and 10 fail, since 10 is not below 1 * 10.
            if (max < min * 10) {
                isValid = true;
            }
        }
        return isValid;
    }

    // Returns the index of the first pattern that matches within the allowed variance.
    protected static int findMatchIndex(int[] pattern, int[][] patterns) throws NotFoundException {
        for (int i = 0; i < patterns.length; i++) {
            // Order in patterns matters: the first entry under 0.2 is returned, not the closest.
            if (patternMatchVariance(pattern, patterns[i], 0.45f) < 0.2f) {
                return i;
            }
        }
        // Thrown when no pattern matches, so callers must treat a miss as an exception.
        throw NotFoundException.getNotFoundInstance();
    }

    protected final int[] getRunCounts() {
        return this.runCounts;
    }

    protected final int[] getCounts() {
        return this.counts;
    }

    protected final int[] getLastCounts() {
        return this.lastCounts;
    }

    protected final float[] getThresholds() {
        return this.thresholds;
    }

    protected final int[] getFirstCounts() {
        return this.firstCounts;
    }

    protected final float[] getScores() {
        return this.scores;
    }
}
