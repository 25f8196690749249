package app.camera.preview;

/**
 * The client's string overrides: the text for a string resource's entry name, or null to keep
 * the app's own string.
 */
public interface ResponseListener {
    /**
     * Receives the resource's entry name, not its numeric id.
     */
    String getString(String resourceEntryName);
}
