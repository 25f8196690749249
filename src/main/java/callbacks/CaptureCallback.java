package callbacks;

import events.CaptureEvent;

/**
 * Hears each stage of a capture as it happens.
 */
public interface CaptureCallback {
    /**
     * Called once per stage, so it can run several times in one capture.
     */
    void onCaptured(CaptureEvent event);
}
