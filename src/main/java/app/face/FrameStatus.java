package app.face;

/**
 * A processed frame's status (0 final result, 1 in progress, 2 timed out) as a 1-based value, so
 * that it is never 0.
 */
final class FrameStatus {
    private FrameStatus() {
    }

    /**
     * Example: timed out, 2, becomes 3.
     */
    static int fromValue(int status) {
        return status + 1;
    }
}
