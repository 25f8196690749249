package app.capture.status;

/** IDs for screen control elements. */
public enum ScreenControl {
    // ── Onboarding (100–103) ──
    ONBOARDING_SCREEN_CLOSE_BUTTON(100),    // Кнопка закрытия на экране онбординга
    /**
     * The hundreds digit names the screen, as in UiElementId.
     */
    ONBOARDING_SCREEN_ILLUMINATION(101),    // Иллюминация
    ONBOARDING_SCREEN_ACCESSORIES(102),     // Аксессуары
    ONBOARDING_SCREEN_CAMERA_LEVEL(103),   // Уровень камеры

    // ── Camera (200–203) ──
    CAMERA_SCREEN_CLOSE_BUTTON(200),        // Кнопка закрытия на экране камеры
    CAMERA_SCREEN_LIGHT_ON_BUTTON(201),     // Кнопка включения подсветки
    CAMERA_SCREEN_LIGHT_OFF_BUTTON(202),    // Кнопка отключения подсветки
    CAMERA_SCREEN_SWITCH_BUTTON(203),       // Кнопка переключения камер

    // ── Retry (300–302) ──
    RETRY_SCREEN_CLOSE_BUTTON(300),         // Кнопка закрытия на экране перепопыток
    /**
     * Retry hints are split into environment and subject, on codes 301 and 302.
     */
    RETRY_SCREEN_HINT_ENVIRONMENT(301),     // Подсказка об окружении
    RETRY_SCREEN_HINT_SUBJECT(302),         // Подсказка о субъекте

    // ── Processing (400) ──
    PROCESSING_SCREEN_CLOSE_BUTTON(400),    // Кнопка закрытия на экране обработки

    // ── Success (500) ──
    SUCCESS_SCREEN_IMAGE(500);              // Изображение на экране успеха

    /**
     * The codes are stored and never read inside this enum.
     */
    private final int code;
    ScreenControl(int code) { this.code = code; }
}
