package app.face;

import app.face.results.FacesResponse;

/**
 * Receives the parsed face detection result.
 */
public interface DetectionCallback {
    void onDetection(FacesResponse response);
}
