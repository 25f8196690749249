package app.capture.status;

/** IDs for UI sub-component customization. */
public enum ScreenComponent {
    // ── Onboarding (100–102) ──
    ONBOARDING_SCREEN_START_BUTTON(100),     // Кнопка "Начать"
    /**
     * Codes repeat across enums, so 101 here is not the same element as 101 in UiElementId.
     */
    ONBOARDING_SCREEN_TITLE_LABEL (101),     // Заголовок экрана онбординга
    ONBOARDING_SCREEN_MESSAGE_LABEL(102),    // Сообщение на экране онбординга

    // ── Camera (200) ──
    CAMERA_SCREEN_HINT_LABEL(200),           // Подсказка на экране камеры

    // ── Retry (300–302) ──
    RETRY_SCREEN_RETRY_BUTTON(300),          // Кнопка "Повторить" на экране перепопыток
    RETRY_SCREEN_TITLE_LABEL(301),           // Заголовок экрана перепопыток
    RETRY_SCREEN_HINT_LABELS(302),           // Подсказки на экране перепопыток

    // ── Processing (400) ──
    PROCESSING_SCREEN(400);

    /**
     * Each code must be unique within this enum; each enum keeps its own numbering.
     */
    private final int code;
    ScreenComponent(int code) { this.code = code; }
}
