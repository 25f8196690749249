package app.capture.status;

public enum ScreenStep {
    /**
     * Only the onboarding and success screens are listed here.
     */
    ONBOARDING_STEP,   // Экран онбординга
    SUCCESS_STEP       // Экран успеха
}
