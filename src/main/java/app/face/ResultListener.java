package app.face;

import results.FaceResult;

/**
 * Callback that receives one face result.
 */
public interface ResultListener {
    void onResult(FaceResult faceResult);
}
