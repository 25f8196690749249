/*
 * Thin front over SessionManager's static session calls. The constructor reads an SDK resource and
 * initializes the core with it. After that, startSession, process and getNative start a session,
 * feed it frames and abort it. The initialized flag is separate from this setup and stays false
 * until a caller invokes markInitialized.
 */
package app.face;

import android.content.Context;

import java.nio.ByteBuffer;

public final class LivenessEngine implements FaceSdkListener {
    private boolean initialized;

    public LivenessEngine(Context context) {
        byte[] license = SdkResourceLoader.readSdkResource(context);
        SessionManager.initCore(license);
    }

    public final DetectorResponse getNative() {
        return SessionManager.abortSession();
    }

    public final DetectorResponse process(ByteBuffer buffer, String stateJson) {
        // Passes the buffer's whole backing array, so the buffer must be array-backed and
        // writable: array() throws for direct or read-only buffers, and position and arrayOffset
        // are ignored.
        return SessionManager.processFrame(buffer.array(), stateJson);
    }

    public final DetectorResponse startSession(FaceSdkResponse options, int frameWidth, int frameHeight, int rotationAngle, int brightness, int batteryLevel, float fov, float focalLength, Float normalTimeout, Integer minBrightness, Float minHoldStillFraction, Integer messageQueueSize, Float holdStillNormalTimeout) {
        return SessionManager.startSession(options, frameWidth, frameHeight, rotationAngle, brightness, batteryLevel, fov, focalLength, normalTimeout, minBrightness, minHoldStillFraction, messageQueueSize, holdStillNormalTimeout);
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final void markInitialized() {
        this.initialized = true;
    }
}
