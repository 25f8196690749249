package app.capture.status;

/** Face attributes a detect request can ask for, by their names on the wire. */
public enum FaceAttribute {
    /**
     * getValue gives the name sent on the wire, e.g. Age.
     */
    AGE("Age"),
    EMOTION("Emotion"),
    GLASSES("Glasses");

    private final String value;

    FaceAttribute(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
