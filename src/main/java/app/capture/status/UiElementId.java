/*
 * Assigns an integer code to each customizable UI element, with the hundreds digit marking the
 * screen: 1xx onboarding, 2xx camera, 3xx retry, 4xx processing, 5xx success. Within a screen the
 * codes count up from 00 without gaps.
 */
package app.capture.status;

/** IDs of customizable UI elements. */
public enum UiElementId {
    // ── Onboarding (100–104) ──
    ONBOARDING_SCREEN_START_BUTTON_BACKGROUND(100),
    ONBOARDING_SCREEN_START_BUTTON_TITLE     (101),
    ONBOARDING_SCREEN_BACKGROUND             (102),
    ONBOARDING_SCREEN_TITLE_LABEL_TEXT       (103),
    ONBOARDING_SCREEN_MESSAGE_LABEL_TEXT     (104),

    // ── Camera (200–209) ──
    CAMERA_SCREEN_STROKE_NORMAL              (200),
    CAMERA_SCREEN_STROKE_ACTIVE              (201),
    CAMERA_SCREEN_SECTOR_TARGET              (202),
    CAMERA_SCREEN_SECTOR_ACTIVE              (203),
    CAMERA_SCREEN_FRONT_HINT_LABEL_BACKGROUND(204),
    CAMERA_SCREEN_FRONT_HINT_LABEL_TEXT      (205),
    /**
     * Front and back hint labels each take a background code followed by a text code, so 204–205
     * belong to the front label and 206–207 to the back.
     */
    CAMERA_SCREEN_BACK_HINT_LABEL_BACKGROUND (206),
    CAMERA_SCREEN_BACK_HINT_LABEL_TEXT       (207),
    CAMERA_SCREEN_LIGHT_TOOLBAR_TINT         (208),
    CAMERA_SCREEN_DARK_TOOLBAR_TINT          (209),

    // ── Retry (300–304) ──
    RETRY_SCREEN_BACKGROUND                  (300),
    RETRY_SCREEN_RETRY_BUTTON_BACKGROUND     (301),
    RETRY_SCREEN_RETRY_BUTTON_TITLE          (302),
    RETRY_SCREEN_TITLE_LABEL_TEXT            (303),
    RETRY_SCREEN_HINT_LABELS_TEXT            (304),

    // ── Processing (400–402) ──
    PROCESSING_SCREEN_BACKGROUND             (400),
    PROCESSING_SCREEN_PROGRESS               (401),
    PROCESSING_SCREEN_TITLE                  (402),

    // ── Success (500) ──
    SUCCESS_SCREEN_BACKGROUND                (500);

    /**
     * Every code in this enum is distinct; the retry block, for example, runs 300 to 304 in
     * declaration order.
     */
    private final int code;
    UiElementId(int code) { this.code = code; }
}
