package camera;

import android.hardware.camera2.CameraCharacteristics;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;

import app.camera.preview.Camera2Preview;
import app.camera.preview.ResponseListener;

import camera.util.Logger;

import video.encoder.MediaCodecVideoEncoder;
import video.encoder.VideoEncoder;

/**
 * Base of the capture screens: holds the camera preview and the client's string overrides, and
 * records the preview frames of a session into the video encoder.
 */
public abstract class CameraActivity extends FragmentActivity {
    protected Camera2Preview cameraFragment;
    protected ResponseListener responseListener;
    /** Why the session ended, sent with its video: 0 done, 1 aborted, 2 timed out, 3 left. */
    protected int finishReason;
    protected boolean faceDetectorEnabled;
    /** True while an H.264 encoder can take a session's video. */
    protected boolean encoderReady;
    protected VideoEncoder videoEncoder;
    protected int frameIndex;
    private long lastFrameTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Creating and releasing one encoder checks that the device has H.264. If it has not,
            // encoderReady stays false and the error is only logged.
            MediaCodec.createEncoderByType("video/avc").release();
            encoderReady = true;
        } catch (IOException | IllegalArgumentException e) {
            Logger.error(e);
        }
    }

    /** Sizes the new recording to the preview's frames, turned upright as the user sees them. */
    protected void initRecording() {
        // Resetting the index gives the next frame a delay of 0, not the time since the last
        // session.
        frameIndex = 0;
        videoEncoder.setSize(cameraFragment.getPreviewWidth(), cameraFragment.getPreviewHeight());
        // A sensor at 90 or 270 degrees gives frames whose width and height are swapped once
        // turned upright.
        if (videoEncoder instanceof MediaCodecVideoEncoder) {
            ((MediaCodecVideoEncoder) videoEncoder).setSwapSize(cameraFragment.getSensorOrientation() % 180 == 90);
        }
    }

    /** Adds a preview frame to the running recording, with the time since the frame before. */
    protected void recordFrame(byte[] frame) {
        // Unless the encoder reports state 1, frames are dropped and not counted.
        if (videoEncoder == null || videoEncoder.getState() != 1) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // The first frame gets 0. Example: frames at 1000 and 1033 ms give the second a delay of
        // 33.
        long sinceLast = frameIndex++ == 0 ? 0 : now - lastFrameTime;
        lastFrameTime = now;
        // rotation code 0 turns a quarter (mirrored for the front camera), any other keeps the frame
        boolean quarterTurn = cameraFragment.getSensorOrientation() % 180 == 90;
        videoEncoder.addFrame(frame, sinceLast, quarterTurn ? 0 : 2,
                cameraFragment.getLensFacing() == CameraCharacteristics.LENS_FACING_FRONT);
    }

    /** Ends the session's recording with the finish reason; the screen stays open. */
    protected void closeSession() {
        // With no encoder, the finish reason is not sent anywhere.
        if (videoEncoder != null) {
            videoEncoder.finishWithResult(finishReason);
        }
    }

    /** On pause the recording ends as with a closed session; the preview stops the camera itself. */
    protected void stopCaptureSession() {
        closeSession();
    }
}
