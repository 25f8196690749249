/*
 * Callback interface that receives one Session through onDetection.
 */
package app.face;

import face.detection.Session;

public interface DetectionCallback {
    void onDetection(Session response);
}
