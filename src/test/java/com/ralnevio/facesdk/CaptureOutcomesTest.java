/*
 * Robolectric tests of how a capture ends: a failed verdict with retry, cancel and back, the
 * screen closing around a queued camera report, a core timeout after retries, a refused licence,
 * and a missing camera or camera permission. Each test starts the screen through
 * CaptureTestSupport, drives it with frames or clicks, and reads the stages and results lists that
 * the facade's callbacks fill. completedWith waits until the single result has arrived and the
 * screen is finishing, then returns its error type. Tests that start twice tear the first screen
 * down and clear both lists before the second start.
 */
package com.ralnevio.facesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;

import app.capture.status.CaptureStage;
import app.capture.status.SdkErrorType;
import app.ui.ProcessingOptions;

import com.ralnevio.liveness.NativeWrapper;

import faceservice.FaceServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureOutcomesTest extends CaptureTestSupport {

    @Before
    public void beginBehindLicenceCheck() {
        NativeWrapper.beginBehindLicenceCheck = true;
    }

    private SdkErrorType completedWith() throws InterruptedException {
        // Waits for both the result and the screen finishing, so an outcome that reports but keeps
        // the screen open fails here.
        await(() -> !results.isEmpty() && activity.isFinishing());
        // Exactly one result: a duplicate completion fails the test.
        assertEquals(1, results.size());
        // Meant for outcomes that carry an error; it returns that error's type.
        return results.get(0).getError().getErrorType();
    }

    private View retryScreen() {
        return activity.findViewById(R.id.retryLayout);
    }

    @Test
    public void failedVerdictShowsRetryAndRestartStartsAgain() throws Exception {
        start(new ProcessingOptions.ProcessingOptionsBuilder().build(), true);
        pressStart();
        // a long dark start pulls the capture's mean brightness below what the service takes
        int[] frames = {0};
        showFace(25, 0, 0, () -> frames[0]++ >= 40);
        // The rest of the capture runs at grey 90 until it is processed or ends.
        capture(90);
        await(() -> stages.contains(CaptureStage.FAILED));
        assertTrue(retryScreen().isShown());
        // Cleared so the check below sees only stages that follow the retry click.
        stages.clear();
        activity.findViewById(R.id.retryButton).performClick();
        await(() -> stages.contains(CaptureStage.NEW_SESSION));
        // RETRY must be the first stage after the click, ahead of the new session.
        assertEquals(CaptureStage.RETRY, stages.get(0));
        // A retry continues the capture, so no result has been sent yet.
        assertTrue(results.isEmpty());
    }

    @Test
    public void cancelAndBackCompleteCancelled() throws Exception {
        start(new ProcessingOptions.ProcessingOptionsBuilder().build(), true);
        pressStart();
        activity.findViewById(R.id.closeButton).performClick();
        assertEquals(SdkErrorType.CANCELLED, completedWith());
        // a closed screen that comes back to the front only finishes again
        controller.pause().resume();

        // Reset before the second start so completedWith counts only the back-press outcome.
        results.clear();
        stages.clear();
        controller.pause().stop().destroy();
        // without the URL extra, the screen uses the service URL given to the facade
        intentEdit = intent -> intent.removeExtra("serviceUrl");
        start(new ProcessingOptions.ProcessingOptionsBuilder().build(), true);
        pressStart();
        // The back path must end with the same CANCELLED error as the close button.
        activity.onBackPressed();
        assertEquals(SdkErrorType.CANCELLED, completedWith());
    }

    @Test
    public void closingTheScreenBeforeTheCameraReportsReadyThrowsNothing() {
        start(new ProcessingOptions.ProcessingOptionsBuilder().build(), true);
        activity.finish();
        controller.pause().stop().destroy();
        // Nulled so the base class's @After skips a second teardown. The test passes if nothing
        // throws.
        controller = null;
        // the camera's ready report, still queued, reaches the closed screen
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCameraReportAfterTheScreenClosedLeavesTheNextCaptureAlone() throws Exception {
        start(new ProcessingOptions.ProcessingOptionsBuilder().build(), true);
        // the camera opens on its own thread; its ready report waits for the main looper
        Thread.sleep(500);
        activity.finish();
        controller.pause().stop().destroy();
        start(new ProcessingOptions.ProcessingOptionsBuilder().build(), true);
        pressStart();
        // The first screen's late camera report must not complete the second capture.
        assertTrue(results.isEmpty());
    }

    @Test
    public void coreTimeoutCompletesAfterTheRetries() throws Exception {
        FaceServiceStandIn.timeoutMs = 300;
        // With setStep(2), the loop below expects two retries before the capture ends.
        start(new ProcessingOptions.ProcessingOptionsBuilder().setStep(2).build(), true);
        pressStart();
        for (int retry = 0; retry < 2; retry++) {
            // Each grey-200 capture runs until the 300 ms timeout brings up the retry screen.
            showFace(200, 0, 0, () -> retryScreen().isShown());
            // the user reads the retry screen a moment, while the timed-out capture's upload ends
            for (int i = 0; i < 10; i++) {
                idle();
            }
            stages.clear();
            activity.findViewById(R.id.retryButton).performClick();
            await(() -> stages.contains(CaptureStage.NEW_SESSION));
        }
        // After the retries the next timeout ends the capture instead of offering a retry.
        showFace(200, 0, 0, () -> !results.isEmpty());
        assertEquals(SdkErrorType.PROCESSING_TIMEOUT, completedWith());
    }

    @Test
    public void refusedLicenceEndsTheStartWithSessionStartFailed() throws Exception {
        // Overrides the class @Before, so the licence check refuses the start.
        NativeWrapper.beginBehindLicenceCheck = false;
        start(new ProcessingOptions.ProcessingOptionsBuilder().build(), true);
        pressStart();
        assertEquals(SdkErrorType.SESSION_START_FAILED, completedWith());
    }

    @Test
    public void deniedCameraPermissionOrNoCameraCompletesWithItsError() throws Exception {
        // Camera permission denied: the bottom panel is shown and its back button ends the
        // capture.
        start(new ProcessingOptions.ProcessingOptionsBuilder().build(), false);
        assertEquals(View.VISIBLE, activity.binding.bottomPanel.getRoot().getVisibility());
        activity.binding.bottomPanel.backButton.performClick();
        assertEquals(SdkErrorType.CAMERA_NO_PERMISSION, completedWith());

        results.clear();
        controller.pause().stop().destroy();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Removes both ids the base class registered, leaving no camera at all.
        shadowOf(cameras).removeCamera("0");
        shadowOf(cameras).removeCamera("1");
        start(new ProcessingOptions.ProcessingOptionsBuilder().build(), true);
        assertEquals(View.VISIBLE, activity.binding.bottomPanel.getRoot().getVisibility());
        activity.binding.bottomPanel.backButton.performClick();
        assertEquals(SdkErrorType.CAMERA_NOT_AVAILABLE, completedWith());
    }
}
