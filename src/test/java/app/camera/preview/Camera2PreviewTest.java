/*
 * Robolectric tests of Camera2Preview. The first test grants the camera permission, registers a
 * shadowed front camera and hosts the preview in an activity that records frames and readiness
 * changes. It then checks the chosen frame size, frame delivery, torch state, autofocus mode and
 * zoom range. The second test checks ZoomHelper's index lookup on a hand-set ratio table, without
 * any camera. Camera work completes off the test thread, so await polls with sleeps and
 * main-looper idling.
 */
package app.camera.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import camera.util.ZoomHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Camera2PreviewTest {

    /** The capture screen's part: it hosts the preview and hears its frames. */
    public static class Host extends FragmentActivity implements PreviewListener {
        final List<byte[]> frames = new ArrayList<>();
        final List<Boolean> ready = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // The preview fragment is later added under this same id, so the container must carry
            // it.
            container.setId(android.R.id.content + 1);
            setContentView(container);
        }

        @Override
        public void onFrame(byte[] data) {
            frames.add(data);
        }

        @Override
        public void onReadyChanged(boolean ready) {
            this.ready.add(ready);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 300 tries of 10 ms, about 3 seconds, idling the main looper each time. The final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void addFrontCamera() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        // The larger output is 1280×720, and the test later expects frame width 720 and height
        // 1280 for it.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(640, 480)).addOutputSize(new Size(1280, 720)).build());
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-6, 6));
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 3));
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", characteristics);
    }

    @Test
    public void previewOpensTheCameraDeliversFramesAndControlsTheRequest() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addFrontCamera();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Camera2Preview preview = new Camera2Preview();
        Bundle args = new Bundle();
        // The id 1 matches the camera registered under "1" in addFrontCamera.
        args.putInt("cameraID", 1);
        preview.setArguments(args);
        // Enabled so that delivered frames reach the host's onFrame.
        preview.setFrameCallbackEnabled(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content + 1, preview).commitNow();

        CameraFrameStandIn.showPreview(preview);
        // Both readiness and a configured session are waited for before the size and lens checks.
        await(() -> host.ready.contains(true) && preview.sessionConfigured);
        assertEquals(CameraCharacteristics.LENS_FACING_FRONT, preview.getLensFacing());
        assertEquals(720, preview.getFrameWidth());
        assertEquals(1280, preview.getFrameHeight());

        // A 90×160 bitmap has the same 9:16 shape as the expected 720×1280 frame.
        Bitmap picture = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        CameraFrameStandIn.deliver(preview, picture);
        await(() -> !host.frames.isEmpty());
        // The frame holds a full luma plane plus two quarter-size chroma planes: 1280*720*3/2 =
        // 1,382,400 bytes.
        assertEquals(1280 * 720 * 3 / 2, host.frames.get(0).length);

        preview.setTorch(true);
        assertTrue(preview.isFlashOn());
        // The private request builder is read by reflection. Autofocus is forced off first, so the
        // assert shows resumeContinuousFocus switching it back to continuous picture.
        CaptureRequest.Builder request = ReflectionHelpers.getField(preview, "requestBuilder");
        request.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
        preview.resumeContinuousFocus();
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE, (int) request.get(CaptureRequest.CONTROL_AF_MODE));
        preview.setTorch(false);
        assertFalse(preview.isFlashOn());

        // 4x digital zoom gives 40 steps of 20 per doubling
        assertEquals(40, preview.getMaxZoom());
    }

    @Test
    public void zoomIndexIsTheFirstStepThatReachesTheScale() {
        Camera2Preview preview = new Camera2Preview();
        // Zoom fields are set directly, so no camera is opened.
        preview.zoomSupported = true;
        preview.zoomRatios = Arrays.asList(100, 141, 200, 283, 400);
        preview.maxZoomIndex = 4;
        // With ratios 100, 141, 200, 283 and 400, the scale 0.8 is already met by 100, giving
        // index 0. For 1.9, 141 falls short and 200 reaches it, giving 2. For 5, nothing reaches
        // it, giving maxZoomIndex 4.
        assertEquals(0, ZoomHelper.getZoomIndex(preview, 0.8f));
        assertEquals(2, ZoomHelper.getZoomIndex(preview, 1.9f));
        assertEquals(4, ZoomHelper.getZoomIndex(preview, 5f));
    }
}
