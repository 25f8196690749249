package liveness.ui;

import android.graphics.RectF;

import androidx.fragment.app.Fragment;

/**
 * Base of the camera screen that the capture activity lays over the preview: hints, light,
 * switch and close controls. A custom screen extends it with a public no-argument constructor.
 */
public abstract class BaseCameraFragment extends Fragment {

    /** What the camera screen's controls ask of the capture activity. */
    public interface CameraListener {
        void onBackRequested();

        void onSwitchCamera();

        void setLightEnabled(boolean enabled);

        /**
         * The light button sends the opposite of this value.
         */
        boolean isLightEnabled();
    }

    public abstract void setHintText(String text);

    /**
     * The default screen places its hint just above this rectangle.
     */
    public abstract void onFaceRectChanged(RectF faceRect);

    public abstract void setScreenBrightness(float brightness);

    /**
     * Drops the theme observer that the screen added.
     */
    public abstract void unregisterObserver();

    public abstract void setLightEnabled(boolean enabled);

    public abstract void setLightButtonVisibility(int visibility);

    public abstract void setBackButtonVisibility(int visibility);

    public abstract void clearFrameState();

    public abstract void setCaptureMode(int mode);

    public abstract void startFaceCapture(String hint);

    public abstract void setRecordingEnabled(boolean enabled);

    /** The open camera's CameraCharacteristics.LENS_FACING_*, told each time a camera is ready. */
    public void setLensFacing(int lensFacing) {
    }
}
