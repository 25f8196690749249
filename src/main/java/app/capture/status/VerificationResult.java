package app.capture.status;

/** Verification result. */
public enum VerificationResult {
    /**
     * Anything other than a pass is reported as UNKNOWN.
     */
    PASSED,    // Верификация пройдена
    UNKNOWN    // Неизвестный/неопределённый результат
}
