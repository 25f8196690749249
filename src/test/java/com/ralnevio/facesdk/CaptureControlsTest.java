/*
 * Robolectric tests of the capture screen's own controls: the light and camera switch, recording
 * and upload of the capture video, and the theme and JSON customisation. Each test starts the
 * screen through the facade with start, presses the onboarding button with pressStart, then drives
 * it with clicks or frames. Camera and network work runs off the test thread, so every check polls
 * through idle or await instead of asserting at once. Tests that change facade singletons put them
 * back in finally blocks, because the facade instance outlives a single test.
 */
package com.ralnevio.facesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.view.View;
import android.widget.TextView;

import app.capture.status.UiElementId;
import app.ui.ProcessingOptions;
import app.ui.ThemeResources;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import faceservice.FaceServiceStandIn;

import com.ralnevio.liveness.NativeWrapper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class CaptureControlsTest extends CaptureTestSupport {

    @Before
    public void beginBehindLicenceCheck() {
        // Lets the core's session begin, so pressStart can reach NEW_SESSION; with the flag false
        // the start ends with SESSION_START_FAILED, as CaptureOutcomesTest shows, and the base
        // class's @After clears it again.
        NativeWrapper.beginBehindLicenceCheck = true;
    }

    @Test
    public void cameraScreenSwitchesCameraAndTurnsTheLightOnAndOff() throws Exception {
        start(new ProcessingOptions.ProcessingOptionsBuilder().build(), true);
        pressStart();
        View light = activity.findViewById(R.id.lightButton);
        // the front camera has a flash here, so the light is its torch
        for (int i = 0; i < 100 && !activity.isLightEnabled(); i++) {
            light.performClick();
            idle();
        }
        // Checks that the camera preview followed the screen's flag, not just the button state.
        assertTrue(preview().isFlashOn());
        light.performClick();
        // Asserted straight after the click with no idle, so turning the light off is expected to
        // clear the flag at once.
        assertFalse(activity.isLightEnabled());

        // Camera 0, registered as the front lens by the base class, is the one the screen opens
        // first.
        assertEquals(CameraCharacteristics.LENS_FACING_FRONT, preview().getLensFacing());
        activity.findViewById(R.id.switchButton).performClick();
        // The switch reopens the camera asynchronously, so the lens is polled rather than read
        // once.
        await(() -> preview().getLensFacing() == CameraCharacteristics.LENS_FACING_BACK);
        // the back camera's flash lights the face in front of it
        for (int i = 0; i < 100 && !activity.isLightEnabled(); i++) {
            light.performClick();
            idle();
        }
        assertTrue(preview().isFlashOn());
    }

    @Test
    public void recordedVideoIsUploadedWithTheTransactionAndFinishReason() throws Exception {
        // Size in bytes of one 1280x720 frame at 12 bits per pixel: 1280 * 720 * 3 / 2 =
        // 1,382,400, matching the only output size the cameras offer.
        int frameSize = 1280 * 720 * 3 / 2;
        // Registers an H.264 encoder whose processing copies each input buffer straight to output,
        // so recording runs without a real codec.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frameSize, frameSize, (in, out) -> out.put(in)));
        // Copy-on-write lists, because the callbacks add from network threads while the test
        // thread reads them.
        List<String> requests = new CopyOnWriteArrayList<>();
        List<String> uploaded = new CopyOnWriteArrayList<>();
        network.Interceptor interceptor = request -> requests.add(request.url().toString());
        network.UploadCallback uploadCallback = (transactionId, success) -> uploaded.add(transactionId + " " + success);
        // The facade holds both callbacks weakly; the locals interceptor and uploadCallback keep
        // them reachable for the whole test.
        FaceSdkFacade.getInstance().callbackRef = new WeakReference<>(interceptor);
        FaceSdkFacade.getInstance().activityRef = new WeakReference<>(uploadCallback);
        try {
            // A 1000 ms timeout makes the service end the capture quickly; the base class's @After
            // restores 20000.
            FaceServiceStandIn.timeoutMs = 1000;
            start(new ProcessingOptions.ProcessingOptionsBuilder().build(), true);
            pressStart();
            // the capture records until the core's time is up
            showFace(200, 0, 0, () -> !uploaded.isEmpty());
            // Keeps only the transactionId query value of the last request, e.g.
            // ".../video?transactionId=abc&tag=x" yields "abc".
            String transactionId = requests.get(requests.size() - 1).replaceAll(".*transactionId=([^&]*).*", "$1");
            assertEquals(transactionId + " true", uploaded.get(0));
            // The video upload must carry the same transaction and the liveness_timeout tag as its
            // finish reason.
            assertTrue(requests.stream().anyMatch(url -> url.contains("/api/v2/liveness/video?transactionId=" + transactionId
                    + "&tag=liveness_timeout")));
        } finally {
            // Cleared so later tests don't route their requests into this test's lists.
            FaceSdkFacade.getInstance().callbackRef = null;
            FaceSdkFacade.getInstance().activityRef = null;
        }
    }

    @Test
    public void themeAndCustomizationShowOnOnboardingAndCaptureScreens() throws Exception {
        // Theme colours are given as resource ids, one of them a drawable used as the hint label's
        // background.
        FaceSdkFacade.getInstance().getSdkConfig().setTheme(new ThemeResources.ThemeResourcesBuilder()
                .setColor(UiElementId.ONBOARDING_SCREEN_BACKGROUND, R.color.sectorTarget)
                .setColor(UiElementId.CAMERA_SCREEN_FRONT_HINT_LABEL_TEXT, R.color.progress)
                .setColor(UiElementId.CAMERA_SCREEN_FRONT_HINT_LABEL_BACKGROUND, R.drawable.buttonBackground).build());
        // A label object in the JSON should appear among the screen's controls with its text.
        FaceSdkFacade.getInstance().getSdkConfig().setJson(new JSONObject(
                "{\"version\":\"1\",\"objects\":[{\"label\":{\"text\":\"Bank check\",\"fontSize\":14,\"alpha\":1}}]}"));
        try {
            start(new ProcessingOptions.ProcessingOptionsBuilder().build(), true);
            idle();
            // The expected ARGB values here and below are what the theme's colour resources
            // resolve to.
            assertEquals(0xFFFFAB00, ((ColorDrawable) activity.binding.statusPanel.getRoot().getBackground()).getColor());
            TextView hint = activity.findViewById(R.id.hintText);
            assertEquals(0xFF1E88E5, hint.getCurrentTextColor());
            // getDrawable returns a new instance each call, so the drawables are compared by
            // constant state.
            assertEquals(activity.getDrawable(R.drawable.buttonBackground).getConstantState(), hint.getBackground().getConstantState());
            // The JSON's label becomes the first child of controlsLayout.
            assertEquals("Bank check", ((TextView) activity.binding.controlsLayout.getChildAt(0)).getText().toString());
        } finally {
            // Restores an empty theme and no JSON so other tests see the default screen.
            FaceSdkFacade.getInstance().getSdkConfig().setTheme(new ThemeResources.ThemeResourcesBuilder().build());
            FaceSdkFacade.getInstance().getSdkConfig().setJson(null);
        }
    }
}
