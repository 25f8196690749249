package liveness.ui;

/**
 * Base of the capture screen's status UI (scanning, result and done states). A custom screen
 * extends it with a public no-argument constructor.
 */
public abstract class CaptureUiFragment extends BaseUiFragment {
    /**
     * Subclasses also supply findBackButton, and that button cancels the capture.
     */
    public abstract void showScanning();

    /** The retry screen, with the texts of the given string resources. */
    public abstract void showResult(int[] stringIds);

    public abstract void showDone();

    public abstract void reset();
}
