package camera;

import java.util.List;

/**
 * A camera's zoom steps, as ratios in percent.
 */
public interface CameraController {
    boolean supportsZoom();

    /**
     * Each entry is a percentage, for example 100 for 1x and 250 for 2.5x.
     */
    List<Integer> getZoomRatios();

    int getMaxZoom();
}
