/*
 * Runs face liveness detection frame by frame through the engine and reports results to a
 * FrameCallback on the main thread. detectFrame pauses the module and processes the frame on a
 * one-off background thread. The parsed engine state then decides whether the module resumes or
 * stays paused until resume or reset. processingStage and targetSector hold the last stage and
 * sector seen, so only changes are reported as stage or sector events. abort waits for an
 * in-flight frame through frameLatch, then fetches the engine's final output and reports it as a
 * video-ready event.
 */
package app.face;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import camera.util.Logger;


import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FaceDetectionModule extends DetectionModuleBase {
    private final FrameCallback listener;
    /**
     * Created only by abortOperation; resume counts it down so that a waiting abort can go on once
     * the running frame releases the pause.
     */
    private volatile CountDownLatch frameLatch;
    /**
     * Holds the last stage reported by the engine; a different reported stage counts as a stage
     * change. reset sets it back to Normal.
     */
    private ProcessingStage processingStage = ProcessingStage.eFL_ProcessingStage_Normal;
    private int targetSector = 0;
    /**
     * Every listener call is posted here, so callbacks run on the main thread even though
     * detection runs on worker threads.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void resume() {
        Logger.logInfo("Resume face detection module");
        super.resume();
        // Null until the first abort, so a resume before any abort only clears the paused flag.
        if (this.frameLatch != null) {
            this.frameLatch.countDown();
        }
    }

    public FaceDetectionModule(Context context, FrameCallback frameProcessingListener) {
        super(FaceSdkFactory.create(context));
        this.listener = frameProcessingListener;
    }

    /**
     * Normalises the orientation and starts the engine session with all the tuning values. When
     * the result code maps to index 1 it returns the parsed ovals; otherwise it logs the reason
     * and returns null, so callers must handle a null list.
     */
    public final ImageList startSession(FaceSdkResponse faceSdkResponse, int frameWidth, int frameHeight, int currentFrameOrientation, int brightness, int batteryLevel, float fov, float focalLength, Float normalTimeout, Integer minBrightness, Float minHoldStillFraction, Integer messageQueueSize, Float holdStillNormalTimeout) {
        int normalizedOrientation = normalizeOrientation(currentFrameOrientation);
        DetectorResponse response = ((LivenessEngine) this.core).startSession(faceSdkResponse, frameWidth, frameHeight, normalizedOrientation, brightness, batteryLevel, fov, focalLength, normalTimeout, minBrightness, minHoldStillFraction, messageQueueSize, holdStillNormalTimeout);
        Logger.logInfo("Start new session core response: " + response);
        String error = "";
        ImageList result = null;
        if (response.response == null) {
            error = "Empty response body after start new session";
        } else {
            if (ResultCodes.indexOf(response.code) == 1) {
                result = CoreResponseParser.parseOvals(response.response);
            } else {
                error = "Got failed result to start new session, code: " + response.code + ", response: " + response.response;
            }
        }
        if (!error.isEmpty()) {
            Logger.logError(error);
        }
        return result;
    }

    /**
     * Folds equivalent angles into the range -90 to 180: -270 becomes 90, 270 becomes -90 and -180
     * becomes 180. Any other value, such as 0 or 90, passes through unchanged.
     */
    private int normalizeOrientation(int currentFrameOrientation) {
        int normalizedFrameOrientation = currentFrameOrientation;
        if (normalizedFrameOrientation == -270) {
            normalizedFrameOrientation = 90;
        } else if (normalizedFrameOrientation == 270) {
            normalizedFrameOrientation = -90;
        } else if (normalizedFrameOrientation == -180) {
            normalizedFrameOrientation = 180;
        }
        return normalizedFrameOrientation;
    }

    public final void detectFrame(final ByteBuffer image, final String stateJson) {
        // A frame is processed only when the module is not paused, has an engine and the engine
        // reports not initialized; otherwise it is dropped and logged. Pausing before the hand-off
        // makes later frames skip until runDetection resumes the module.
        if (!isPaused() && this.core != null && !((LivenessEngine) this.core).isInitialized()) {
            Logger.logInfo("Set detector on pause before detection");
            pause();
            // Uses a new single-thread executor for each frame; shutdown lets the queued task
            // finish and then ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                runDetection(image, stateJson);
            });
            executor.shutdown();
            return;
        }
        Logger.logInfo("Face detector skipped frame");
    }

    private void runDetection(ByteBuffer image, String stateJson) {
        Logger.logInfo("Run face detection");
        // A null engine response resumes at once so the next frame is accepted. A failure code at
        // index 4, or a state that cannot be parsed, posts onProcessingFailed and leaves the
        // module paused.
        final DetectorResponse response = ((LivenessEngine) this.core).process(image, stateJson);
        if (response == null) {
            resume();
            return;
        }
        if (ResultCodes.indexOf(response.code) == 4) {
            this.mainHandler.post(listener::onProcessingFailed);
            return;
        }
        final FaceFrameInfo info = CoreResponseParser.parseFaceState(response.response);
        if (info == null) {
            this.mainHandler.post(listener::onProcessingFailed);
            return;
        }
        // Status index 1 resumes only when the stage is unchanged. Index 0, 2 and a stage
        // change stay paused until resume() or reset().
        switch (Codes.ordinalToIndex(info.status)) {
            case 0:
                // Index 0 carries the final result: the first image, the raw response data and the
                // public key go to onResult. Without images it is reported as a failure.
                if (info.images != null && info.images.length != 0) {
                    this.mainHandler.post(() -> {
                        notifyResult(info, response);
                    });
                } else {
                    this.mainHandler.post(listener::onProcessingFailed);
                }
                return;
            case 1:
                if (info.processingStage == processingStage) {
                    // Example: with the stage unchanged, stored sector 0 and sector 3 from the
                    // engine, the stored sector becomes 3 and changeSector(3) is posted. With the
                    // same sector, onFaceStateChanged is posted instead.
                    if (info.targetSector != targetSector) {
                        Logger.logInfo("Module, set new target sector to: " + targetSector);
                        this.targetSector = info.targetSector;
                        this.mainHandler.post(this::notifySectorChange);
                        break;
                    } else {
                        // Takes the orientation result of the first debug item, or null when the
                        // debug output or its items are missing or empty.
                        final FaceOrientation faceResult = info.debugOutput == null || info.debugOutput.items == null || info.debugOutput.items.length <= 0 ? null : info.debugOutput.items[0].result;
                        this.mainHandler.post(() -> {
                            notifyFrameInfo(info, faceResult);
                        });
                        break;
                    }
                } else {
                    // A new stage stores both the stage and the sector, then hands the current
                    // frame bytes to onFrame.
                    processingStage = info.processingStage;
                    this.targetSector = info.targetSector;
                    this.mainHandler.post(() -> {
                        notifyStageChanged(image, info);
                    });
                    return;
                }
            case 2:
                this.mainHandler.post(() -> {
                    notifyTimeout(response, info);
                });
                return;
            default:
                break;
        }
        resume();
    }

    private void notifySectorChange() {
        this.listener.changeSector(this.targetSector);
    }

    private void notifyStageChanged(ByteBuffer image, FaceFrameInfo info) {
        // image.array() needs a buffer with an accessible backing array; a buffer without one
        // throws UnsupportedOperationException.
        this.listener.onFrame(image.array(), info.targetSector);
    }

    private void notifyFrameInfo(FaceFrameInfo info, FaceOrientation faceResult) {
        this.listener.onFaceStateChanged(info.message, info.readiness, info.currentSector, info.facePosition, info.processingStage);
    }

    private void notifyResult(FaceFrameInfo info, DetectorResponse response) {
        this.listener.onResult(info.images[0], response.data, info.publicKey);
    }

    private void notifyTimeout(DetectorResponse response, FaceFrameInfo info) {
        this.listener.onTimeout(response.data, info.publicKey);
    }

    private void notifyVideoReady(DetectorResponse response, FaceFrameInfo info) {
        this.listener.onVideoReady(response.data, info.publicKey);
    }

    private void abortOperation() {
        // The latch is set before the check, so a frame that finishes in between counts it down.
        this.frameLatch = new CountDownLatch(1);
        // Waits only while a frame is in flight, as shown by the paused flag, and blocks this
        // worker thread until the next resume counts the latch down.
        if (isPaused()) {
            try {
                Logger.logInfo("Waiting when frame detection complete...");
                this.frameLatch.await();
            } catch (InterruptedException e) {
                Logger.logErrorException(e);
            }
        }
        Logger.logInfo("Set detector on pause before abort operation");
        pause();
        Logger.logInfo("Run abourt operation");
        // The module is paused first so no new frame starts. A null result from the engine then
        // ends with no callback, a state that cannot be parsed reports failure, and otherwise
        // onVideoReady gets the data and the public key.
        final DetectorResponse response = ((LivenessEngine) this.core).getNative();
        if (response == null) {
            return;
        }
        final FaceFrameInfo info = CoreResponseParser.parseFaceState(response.response);
        if (info == null) {
            this.mainHandler.post(this.listener::onProcessingFailed);
            return;
        }
        this.mainHandler.post(() -> {
            notifyVideoReady(response, info);
        });
    }

    /**
     * Runs abortOperation on its own thread because it may block on frameLatch.
     */
    public final void abort() {
        Logger.logInfo("Called abort process");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this::abortOperation);
        executor.shutdown();
    }

    public final boolean isInitialized() {
        return ((LivenessEngine) this.core).isInitialized();
    }

    public final void clearSession() {
        ((LivenessEngine) this.core).markInitialized();
    }

    /**
     * Ends the session for good and de-initialises the core.
     */
    public final void release() {
        clearSession();
        SessionManager.deinitCore();
    }

    /**
     * Resumes, which also releases any waiting abort. It then clears the stored stage and sector,
     * so the next engine report is compared against Normal and sector 0.
     */
    public final void reset() {
        Logger.logInfo("Reset face detection module");
        Logger.logInfo("Public reset face detector module");
        resume();
        this.processingStage = ProcessingStage.eFL_ProcessingStage_Normal;
        this.targetSector = 0;
    }
}
