/*
 * Base class that plays the host app's part in the capture tests. Before each test it registers a
 * front and a back camera in both camera APIs and starts FaceServiceStandIn, whose URL start hands
 * to the facade. start then builds the screen from the intent the facade fires. Faces are fed as
 * bitmaps through CameraFrameStandIn by showFace, turnToHighlightedSector, turnThroughSectors and
 * capture. All waiting goes through idle and await, which poll a bounded number of times and fail
 * with the current stages and results in the message. The stages and results lists are filled by
 * the callbacks given in start, and tests clear them between phases. After each test the screen is
 * torn down and the static flags are reset.
 */
package com.ralnevio.facesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import app.camera.preview.Camera2Preview;
import app.camera.preview.CameraFrameStandIn;
import app.capture.status.CaptureStage;
import app.face.AnimatedSectorView;
import app.ui.ProcessingOptions;

import com.ralnevio.liveness.NativeWrapper;

import faceservice.FaceServiceStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import results.CaptureResult;

/**
 * Plays the host app's part: the face service stand-in on loopback, a front and a back camera,
 * the facade's start, and a face in front of the camera through the camera frame stand-in.
 */
public abstract class CaptureTestSupport {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in arrival order by the stage callback passed in start.
     */
    protected final List<CaptureStage> stages = new ArrayList<>();
    /**
     * Filled by the result callback passed in start.
     */
    protected final List<CaptureResult> results = new ArrayList<>();
    protected FaceServiceStandIn service;
    protected ActivityController<LivenessCaptureActivity> controller;
    protected LivenessCaptureActivity activity;
    /** Changes the facade's intent before the screen starts. */
    protected Consumer<Intent> intentEdit = intent -> { };

    @Before
    public void startService() throws Exception {
        // service.url() is later given to the facade, so each test's capture talks to this test's
        // service.
        service = FaceServiceStandIn.start(0);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Ids 0 and 1 are the names the outcome tests remove to simulate a device without cameras.
        addCamera(0, CameraCharacteristics.LENS_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        addCamera(1, CameraCharacteristics.LENS_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
    }

    @After
    public void stopService() {
        // controller is null when no screen was started or a test has already torn it down.
        if (controller != null) {
            activity.finish();
            controller.pause().stop().destroy();
        }
        service.stop();
        // Statics outlive the test instance, so the timeout and licence flag return to their
        // defaults for the next test.
        FaceServiceStandIn.timeoutMs = 20000;
        NativeWrapper.beginBehindLicenceCheck = false;
    }

    /**
     * Builds camera2 characteristics with one 1280x720 output size, full hardware level, a flash,
     * a 2x digital zoom and AE compensation from -6 to 6 in steps of 1/3, that is ±2 EV. The same
     * id and orientation go into the legacy camera info so both APIs see one camera.
     */
    private void addCamera(int id, int lensFacing, int legacyFacing, int orientation) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, lensFacing);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(1280, 720)).build());
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 2f);
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-6, 6));
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 3));
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera(String.valueOf(id), characteristics);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = legacyFacing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Starts the capture through the facade, as the host app does, and lets the camera open. */
    protected void start(ProcessingOptions options, boolean cameraGranted) {
        // The permission is settled before the facade starts, so the screen finds it already
        // decided.
        if (cameraGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        }
        // Each stage event and each result is appended to the lists the tests read.
        FaceSdkFacade.getInstance().startLiveness(app, options, service.url(), event -> stages.add(event.getStage()), results::add);
        // the activity starts after the host's own posts, as on a device
        shadowOf(Looper.getMainLooper()).idle();
        // The intent the facade started; intentEdit can strip extras from it before the screen is
        // built.
        Intent intent = shadowOf(app).getNextStartedActivity();
        intentEdit.accept(intent);
        // setup() takes the screen through create, start and resume.
        controller = Robolectric.buildActivity(LivenessCaptureActivity.class, intent).setup();
        activity = controller.get();
        // preview() is null when the camera is denied or no camera exists, and then there is
        // nothing to show frames on.
        if (cameraGranted && preview() != null) {
            CameraFrameStandIn.showPreview(preview());
        }
    }

    protected Camera2Preview preview() {
        // The screen holds its camera preview as a fragment under this tag.
        return (Camera2Preview) activity.getSupportFragmentManager().findFragmentByTag("cameraFragmentTag");
    }

    /** Presses the onboarding start button and waits until the core's session runs. */
    protected void pressStart() throws InterruptedException {
        activity.binding.statusPanel.actionButton.performClick();
        await(() -> stages.contains(CaptureStage.NEW_SESSION));
    }

    /**
     * Sleeps 20 ms of real time so the camera and network threads can progress, then advances the
     * main looper by 50 ms of virtual time.
     */
    protected static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds, roughly 8 s of real sleep and 20 s of looper time, before the final
        // assertion fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("the capture did not get there: " + stages + " " + results, done.getAsBoolean());
    }

    /** Shows the camera a face moved by dx, dy on a wall of the given grey until done. */
    protected void showFace(int wall, int dx, int dy, BooleanSupplier done) throws InterruptedException {
        // A 360x640 portrait picture. The face is the ellipse centred at (180 + dx, 320 + dy) with
        // half axes of 75 and 100 pixels; e.g. with dx 0, x = 255 sits on its edge, since (75 /
        // 75)^2 = 1.
        int[] pixels = new int[360 * 640];
        for (int y = 0; y < 640; y++) {
            for (int x = 0; x < 360; x++) {
                boolean face = Math.pow((x - 180 - dx) / 75.0, 2) + Math.pow((y - 320 - dy) / 100.0, 2) <= 1;
                // The face is darker than the wall and not grey: wall 200 gives rgb(50, 40, 33) on
                // a grey 200 wall.
                pixels[y * 360 + x] = face ? Color.rgb(wall / 4, wall / 5, wall / 6) : Color.rgb(wall, wall, wall);
            }
        }
        Bitmap picture = Bitmap.createBitmap(pixels, 360, 640, Bitmap.Config.ARGB_8888);
        // Up to 300 frames, each followed by an idle; done is checked before each one.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            CameraFrameStandIn.deliver(preview(), picture);
            idle();
        }
        assertTrue("the capture did not get there: " + stages + " " + results, done.getAsBoolean());
    }

    /** Where the face area paints the highlighted sector: its ring segment's centre, from the oval's centre. */
    private PointF highlightedSector() throws InterruptedException {
        // Finds the face area's AnimatedSectorView; if several match, the loop keeps the last one.
        ViewGroup layers = (ViewGroup) activity.binding.faceArea.getChildAt(0);
        View target = null;
        for (int i = 0; i < layers.getChildCount(); i++) {
            target = layers.getChildAt(i) instanceof AnimatedSectorView ? layers.getChildAt(i) : target;
        }
        RectF segment = new RectF();
        // A canvas that draws nothing and only keeps the bounds of the last path it is given,
        // which is the ring segment.
        Canvas recorder = new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                path.computeBounds(segment, true);
            }
        };
        // lets the ring segment's turn to the new target end
        for (int i = 0; i < 12; i++) {
            idle();
        }
        View sectorView = target;
        // Redraws until a path with non-empty bounds has been recorded.
        await(() -> {
            sectorView.draw(recorder);
            return !segment.isEmpty();
        });
        RectF oval = activity.binding.faceArea.getOvalRectF();
        // Returned as an offset from the oval's centre, so the caller can move the face in that
        // direction.
        return new PointF(segment.centerX() - oval.centerX(), segment.centerY() - oval.centerY());
    }

    /** Turns the head toward the sector that the face area highlights, until done. */
    protected void turnToHighlightedSector(int wall, BooleanSupplier done) throws InterruptedException {
        PointF toward = highlightedSector();
        // Scales the offset to a length of 75, the face's half-width. For example, (30, 40) has
        // length 50, giving reach 1.5 and a move of (45, 60).
        double reach = 75 / Math.hypot(toward.x, toward.y);
        showFace(wall, (int) (toward.x * reach), (int) (toward.y * reach), done);
    }

    /** Turns the head toward each highlighted sector, one after another, until the capture is processed. */
    protected void turnThroughSectors(int wall) throws InterruptedException {
        // Each pass turns toward the current sector until a new SECTOR_CHANGED arrives or
        // processing starts. changes is that count taken before the turn.
        while (!stages.contains(CaptureStage.PROCESSING) && results.isEmpty()) {
            long changes = stages.stream().filter(CaptureStage.SECTOR_CHANGED::equals).count();
            turnToHighlightedSector(wall, () -> stages.contains(CaptureStage.PROCESSING)
                    || stages.stream().filter(CaptureStage.SECTOR_CHANGED::equals).count() > changes);
        }
    }

    /** Runs a whole capture, or until it ends early: hold still in the oval, then turn through the sectors. */
    protected void capture(int wall) throws InterruptedException {
        // Holds the face centred until the core moves on to NEXT_STAGE or a result ends the
        // capture early.
        showFace(wall, 0, 0, () -> stages.contains(CaptureStage.NEXT_STAGE) || !results.isEmpty());
        turnThroughSectors(wall);
    }
}
