/*
 * Maps a requested zoom scale onto an index in the camera's list of supported zoom ratios, which
 * CameraController gives as percentages, so 100 means 1x. getZoomIndex starts from index 0, so the
 * scale is multiplied by the ratio at index 0. The search direction follows whether the scale is
 * above 1, and the result is clamped to the first or the largest index.
 */
package camera.util;

import java.util.List;

import camera.CameraController;

public class ZoomHelper {

    private static int findClosestZoomIndex(final CameraController cameraParameters, float zoom_ratio, int zoom_factor) {
        Logger.logInfo("getScaledZoomFactor() " + zoom_ratio);
        // The result stays 0 when the controller is null or reports no zoom support.
        int new_zoom_factor = 0;
        if( cameraParameters != null && cameraParameters.supportsZoom() ) {
            List<Integer> ratios = cameraParameters.getZoomRatios();
            int max_zoom_factor = cameraParameters.getMaxZoom();
            final float zoom_factor_ratio = cameraParameters.getZoomRatios().get(zoom_factor)/100.0f;
            // the search direction follows the requested scale, not the resulting ratio
            final float scale_factor = zoom_ratio;
            // The target is the requested scale times the current ratio; for example, from a
            // current ratio of 150 (1.5x), a scale of 2 targets 3.0.
            zoom_ratio *= zoom_factor_ratio;
            // A target at or below 1.0 gives index 0, and a target at or beyond the ratio at
            // max_zoom_factor gives max_zoom_factor.
            if( zoom_ratio <= 1.0f ) {
                new_zoom_factor = 0;
            }
            else if( zoom_ratio >= ratios.get(max_zoom_factor)/100.0f ) {
                new_zoom_factor = max_zoom_factor;
            }
            else {
                // stays at the current zoom if no better match is found
                new_zoom_factor = zoom_factor;
                //Could make this more efficient using bisection
                if( scale_factor > 1.0f ) {
                    // zoom in
                    for(int i=zoom_factor;i<ratios.size();i++) {
                        // Zooming in takes the first ratio at or above the target; for example,
                        // with ratios 100, 200, 400 and a 3.0 target it picks index 2 (4.0x).
                        if( ratios.get(i)/100.0f >= zoom_ratio ) {
                            Logger.logInfo("zoom int, found new zoom by comparing " + ratios.get(i)/100.0f + " >= " + zoom_ratio);
                            new_zoom_factor = i;
                            break;
                        }
                    }
                }
                else {
                    // zoom out
                    for(int i=zoom_factor;i>=0;i--) {
                        if( ratios.get(i)/100.0f <= zoom_ratio ) {
                            Logger.logInfo("zoom out, found new zoom by comparing " + ratios.get(i)/100.0f + " <= " + zoom_ratio);
                            new_zoom_factor = i;
                            break;
                        }
                    }
                }
            }
            Logger.logInfo("zoom_ratio is now " + zoom_ratio);

            {
                Logger.logInfo("    old zoom_factor " + zoom_factor + " ratio " + ratios.get(zoom_factor)/100.0f);
                Logger.logInfo("    chosen new zoom_factor " + new_zoom_factor + " ratio " + ratios.get(new_zoom_factor)/100.0f);
            }
        }
        return new_zoom_factor;
    }

    public static int getZoomIndex(final CameraController cameraParameters, float zoom_ratio) {
        return findClosestZoomIndex(cameraParameters, zoom_ratio, 0);
    }

}
