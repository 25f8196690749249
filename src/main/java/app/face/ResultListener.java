/*
 * Callback that receives one DetectionResult when detection finishes.
 */
package app.face;

import detect.DetectionResult;

public interface ResultListener {
    void onResult(DetectionResult faceResult);
}
