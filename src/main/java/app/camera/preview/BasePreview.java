/*
 * Subclasses implement startPreview and stopPreview for one camera API and fill the protected
 * camera state. This base drives them from the fragment lifecycle and from switchCamera. It also
 * picks a preview size, fits the preview view, and answers the capture screen's queries. Every
 * query that depends on orientation swaps width and height when sensorOrientation is 90 or 270.
 * Frames reach the host only through notifyFrame, which is gated by setFrameCallbackEnabled and by
 * the attached listener.
 */
package app.camera.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralnevio.facesdk.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import camera.CameraController;
import camera.util.Logger;

/**
 * Base of the camera previews: the fragment's layout and lifecycle (resume starts the preview,
 * pause stops it, the "cameraID" argument picks the camera), the camera's state as the subclass
 * reads it, the hand-off of NV21 frames to the host's PreviewListener, and the controls the
 * capture screen calls. Frames come in the sensor's orientation; the frame size is given upright.
 */
public abstract class BasePreview extends Fragment implements CameraController {
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected PreviewListener previewListener;
    protected View previewLayout;
    /**
     * Stays -1 when the fragment has no arguments or they lack "cameraID".
     */
    protected int cameraId = -1;
    protected int sensorOrientation;
    /** 1 for a front-facing camera, else 0. */
    protected int frontCamera;
    protected boolean cameraOpened;
    protected boolean previewStarted;
    protected boolean sessionConfigured;
    protected boolean flashAvailable;
    protected boolean focusAreasSupported;
    protected boolean zoomSupported;
    protected boolean exposureStable;
    protected boolean focusing;
    protected List<Integer> zoomRatios = new ArrayList<>();
    protected int maxZoomIndex;
    protected int zoomIndex;
    protected int minExposureCompensation;
    protected int maxExposureCompensation;
    protected float exposureCompensationStep;
    protected float horizontalViewAngle;
    protected float verticalViewAngle;
    protected float focalLength;
    private boolean frameCallbackEnabled;
    /**
     * With wantedHeight, the target that readySize measures offered sizes against. It defaults to
     * 1280x720 until setPreviewSize changes it.
     */
    private int wantedWidth = 1280;
    private int wantedHeight = 720;
    private int focusMode;

    protected abstract void startPreview();

    protected abstract void stopPreview();

    public abstract boolean isFlashOn();

    public abstract void resumeContinuousFocus();

    public abstract void setTorch(boolean on);

    public abstract Float getAperture();

    public abstract int getPreviewHeight();

    public abstract int getPreviewWidth();

    public abstract Float getExposureTime();

    public abstract Integer getIso();

    public abstract int getCameraApi();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an activity that implements PreviewListener receives frames. Otherwise the listener
        // stays null and notifyFrame drops every frame.
        if (context instanceof PreviewListener) {
            previewListener = (PreviewListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so frames arriving after detach are not handed to the departed activity.
        previewListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cameraId = getArguments().getInt("cameraID", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera_preview, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        startPreview();
        // Set only after startPreview returns, and never reset by onPause or switchCamera here.
        previewStarted = true;
    }

    @Override
    public void onPause() {
        // The camera is stopped before the superclass pauses.
        stopPreview();
        super.onPause();
    }

    protected void onFocusResult(boolean success) {
        Logger.debug("Focus result: " + success);
        // Focusing ends whether or not focus succeeded; the outcome is only logged.
        updateFocusState(true);
    }

    protected void updateFocusState(boolean focused) {
        focusing = !focused;
    }

    public void cancelAutoFocus() {
        focusing = false;
    }

    protected void clearPreviewState() {
        sessionConfigured = false;
        exposureStable = false;
        focusing = false;
        // The zoom goes back to its first step, while the ratio list and maximum are kept.
        zoomIndex = 0;
    }

    /** The offered size nearest to the one asked for with setPreviewSize. */
    protected Size readySize(Size[] sizes) {
        // An empty array throws here. Otherwise the winner has the smallest sum of width and
        // height differences, and the strict comparison keeps the earlier size on a tie. For
        // example, against 1280x720, 1920x1080 scores 640+360=1000 and 1024x768 scores 256+48=304,
        // so 1024x768 wins.
        Size best = sizes[0];
        for (Size size : sizes) {
            if (Math.abs(size.getWidth() - wantedWidth) + Math.abs(size.getHeight() - wantedHeight)
                    < Math.abs(best.getWidth() - wantedWidth) + Math.abs(best.getHeight() - wantedHeight)) {
                best = size;
            }
        }
        return best;
    }

    public int getZoomIndex() {
        return zoomIndex;
    }

    /** Fits the upright preview into the view, keeping its aspect. */
    protected void adjustPreviewLayout(View layout, int viewWidth, int viewHeight, int previewWidth, int previewHeight) {
        // A zero view size would give a scale of 0 and collapse the layout, so the layout is left
        // untouched.
        if (layout == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        boolean quarterTurn = sensorOrientation % 180 == 90;
        int width = quarterTurn ? previewHeight : previewWidth;
        int height = quarterTurn ? previewWidth : previewHeight;
        // The smaller ratio keeps the whole preview inside the view. With sensor 90, a 1280x720
        // preview becomes 720x1280. In a 1080x1800 view the scale is min(1.5, 1.40625), which
        // gives 1013x1800.
        float scale = Math.min((float) viewWidth / width, (float) viewHeight / height);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = Math.round(width * scale);
        params.height = Math.round(height * scale);
        layout.setLayoutParams(params);
    }

    protected void notifyFrame(byte[] data) {
        // Frames are dropped until setFrameCallbackEnabled(true) is called, and whenever no
        // listener is attached.
        if (frameCallbackEnabled && previewListener != null) {
            previewListener.onFrame(data);
        }
    }

    /** No listener takes still pictures; they are only logged. */
    protected void notifyBitmap(Bitmap bitmap) {
        Logger.debug("Picture taken: " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public boolean hasFlash() {
        return flashAvailable;
    }

    public int getFrameWidth() {
        // With a sensor at 90 or 270, a 1280x720 preview reports a frame 720 wide and 1280 high.
        return sensorOrientation % 180 == 90 ? getPreviewHeight() : getPreviewWidth();
    }

    public int getFrameHeight() {
        return sensorOrientation % 180 == 90 ? getPreviewWidth() : getPreviewHeight();
    }

    public int getSensorOrientation() {
        return sensorOrientation;
    }

    /** The degrees that turn a frame upright. */
    public int getRotation() {
        return sensorOrientation;
    }

    public int getLensFacing() {
        return frontCamera == 1 ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
    }

    /** The horizontal field of view, in degrees. */
    public float getHorizontalViewAngle() {
        return horizontalViewAngle;
    }

    /** The focal length, in millimetres. */
    public float getFocalLength() {
        return focalLength;
    }

    public void switchCamera(int id) {
        // The camera stops before the id changes, so the old camera is closed by the subclass
        // before the new one opens.
        stopPreview();
        cameraId = id;
        startPreview();
    }

    /** The NV21 frame as the core takes it, or null when it is not a whole frame of the preview size. */
    public ByteBuffer toFrameBuffer(byte[] frame) {
        // An NV21 frame takes width*height*3/2 bytes, so 1280x720 needs 1382400. Longer arrays
        // pass and are wrapped whole. ByteBuffer.wrap shares the array, so later writes to frame
        // show through the buffer.
        if (frame == null || frame.length < getPreviewWidth() * getPreviewHeight() * 3 / 2) {
            return null;
        }
        return ByteBuffer.wrap(frame);
    }

    public void setFrameCallbackEnabled(boolean enabled) {
        frameCallbackEnabled = enabled;
    }

    public void setPreviewSize(int width, int height) {
        // Only a later readySize call sees the new size; a running preview keeps its own.
        wantedWidth = width;
        wantedHeight = height;
    }

    public void setFocusMode(int mode) {
        focusMode = mode;
    }

    @Override
    public boolean supportsZoom() {
        return zoomSupported;
    }

    @Override
    public List<Integer> getZoomRatios() {
        // The live list, not a copy, so callers see and can change the preview's own ratios.
        return zoomRatios;
    }

    @Override
    public int getMaxZoom() {
        return maxZoomIndex;
    }
}
