package app.face;

/**
 * The core's init and de-init status codes (0 done, 1 failed) as 1-based statuses.
 */
final class StatusCodes {
    private StatusCodes() {
    }

    /**
     * Example: failed, 1, becomes 2; done, 0, becomes 1.
     */
    static int toStatus(int code) {
        return code + 1;
    }
}
