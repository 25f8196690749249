package app.face;

/**
 * The core's result codes (0 done, 1 and 2 warnings, 3 error) as 1-based indexes.
 */
final class ResultCodes {
    private ResultCodes() {
    }

    /**
     * Example: error, 3, becomes index 4; done, 0, becomes 1.
     */
    static int indexOf(int code) {
        return code + 1;
    }
}
