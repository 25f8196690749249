package app.capture.status;

import android.graphics.Rect;

import java.util.Map;

/**
 * A face found by a detect request: where it is, and the status of each quality check asked for,
 * by the check's wire name.
 */
public class DetectedFace {
    private final Rect roi;
    /**
     * Keys are the check names as the reply sent them. A check the reply left out has no entry.
     */
    private final Map<String, ImageQualityStatus> quality;

    /**
     * The rect and the map are kept as given, without copying.
     */
    public DetectedFace(Rect roi, Map<String, ImageQualityStatus> quality) {
        this.roi = roi;
        this.quality = quality;
    }

    public Rect getRoi() {
        return roi;
    }

    public Map<String, ImageQualityStatus> getQuality() {
        return quality;
    }
}
