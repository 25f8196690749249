/*
 * Inflates the default camera overlay and wires its close, switch and light buttons to the hosting
 * activity as a CameraListener. It restyles itself whenever the SDK's theme LiveData changes.
 * Theme colours depend on two values kept here: the lens facing, set each time a camera is ready,
 * and whether the screen is lit, refreshed on every brightness change. Both setters re-run the
 * theme with the current LiveData value, so colours follow them without a new theme being posted.
 * The activity must implement CameraListener, or listener() throws ClassCastException.
 */
package liveness.ui;

import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.lifecycle.Observer;

import app.capture.status.ScreenComponent;
import app.capture.status.ScreenControl;
import app.capture.status.UiElementId;
import app.ui.ThemeResources;

import com.ralnevio.facesdk.FaceSdkFacade;
import com.ralnevio.facesdk.R;
import com.ralnevio.facesdk.view.NotificationTextView;

/**
 * The default camera screen: the hint above the oval, and the close, light and switch buttons,
 * themed from the SDK's theme.
 */
public class CameraScreenFragment extends BaseCameraFragment {
    private NotificationTextView hintText;
    private ImageButton closeButton;
    private ImageButton lightButton;
    private ImageButton switchButton;
    private int captureMode;
    private boolean recordingEnabled = true;
    /**
     * Front until a camera reports its facing, so the front hint colours apply first.
     */
    private int lensFacing = CameraCharacteristics.LENS_FACING_FRONT;
    /** The screen lights the face (the light overlay), not a torch. */
    private boolean screenLit;
    /**
     * Kept in a field so unregisterObserver removes the same instance that onCreateView
     * registered.
     */
    private final Observer<ThemeResources> themeObserver = this::applyTheme;

    /**
     * Casts the host on every call; requireActivity throws while the fragment is detached.
     */
    private CameraListener listener() {
        return (CameraListener) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_screen, container, false);
        hintText = view.findViewById(R.id.hintText);
        closeButton = view.findViewById(R.id.closeButton);
        lightButton = view.findViewById(R.id.lightButton);
        switchButton = view.findViewById(R.id.switchButton);
        closeButton.setOnClickListener(v -> listener().onBackRequested());
        switchButton.setOnClickListener(v -> listener().onSwitchCamera());
        // Toggles by asking the activity for the current state; the button keeps none of its own.
        lightButton.setOnClickListener(v -> listener().setLightEnabled(!listener().isLightEnabled()));
        // Tied to the view lifecycle, so the current theme arrives once the view starts, and
        // delivery ends when the view is destroyed.
        FaceSdkFacade.getInstance().getSdkConfig().getThemeLiveData().observe(getViewLifecycleOwner(), themeObserver);
        return view;
    }

    /** The hint label follows the open camera's facing, the toolbar's tint the light or dark overlay. */
    private void applyTheme(ThemeResources theme) {
        // Any facing other than back, including external, gets the front hint colours.
        boolean back = lensFacing == CameraCharacteristics.LENS_FACING_BACK;
        hintText.setTextColor(theme.resolveColor(back ? UiElementId.CAMERA_SCREEN_BACK_HINT_LABEL_TEXT
                : UiElementId.CAMERA_SCREEN_FRONT_HINT_LABEL_TEXT, getResources()));
        hintText.setBackground(theme.resolveBackground(hintText.getBackground(), getResources(), back
                ? UiElementId.CAMERA_SCREEN_BACK_HINT_LABEL_BACKGROUND : UiElementId.CAMERA_SCREEN_FRONT_HINT_LABEL_BACKGROUND));
        theme.applyToTextViewFont(ScreenComponent.CAMERA_SCREEN_HINT_LABEL, requireContext(), hintText);
        theme.applyToImageButton(closeButton, getResources(), ScreenControl.CAMERA_SCREEN_CLOSE_BUTTON);
        theme.applyToImageButton(switchButton, getResources(), ScreenControl.CAMERA_SCREEN_SWITCH_BUTTON);
        // The icon follows the activity's light state at the time of this theme pass.
        theme.applyToImageButton(lightButton, getResources(), listener().isLightEnabled()
                ? ScreenControl.CAMERA_SCREEN_LIGHT_ON_BUTTON : ScreenControl.CAMERA_SCREEN_LIGHT_OFF_BUTTON);
        // screenLit is the value setScreenBrightness last stored.
        int tint = theme.resolveColor(screenLit ? UiElementId.CAMERA_SCREEN_LIGHT_TOOLBAR_TINT
                : UiElementId.CAMERA_SCREEN_DARK_TOOLBAR_TINT, getResources());
        // multiplied, so a white icon takes the tint and the light button's on and off colours stay apart
        closeButton.setColorFilter(tint, PorterDuff.Mode.MULTIPLY);
        lightButton.setColorFilter(tint, PorterDuff.Mode.MULTIPLY);
        switchButton.setColorFilter(tint, PorterDuff.Mode.MULTIPLY);
    }

    private void applyCurrentTheme() {
        // Null until a theme has been posted, and then nothing is applied.
        ThemeResources theme = FaceSdkFacade.getInstance().getSdkConfig().getThemeLiveData().getValue();
        if (theme != null) {
            applyTheme(theme);
        }
    }

    @Override
    public void setHintText(String text) {
        hintText.setHintText(text);
    }

    /** Keeps the hint just above the oval. */
    @Override
    public void onFaceRectChanged(RectF faceRect) {
        // Example: an oval top at 300 px and an 80 px hint put the hint at y 220; an oval top at
        // 50 clamps it to 0.
        hintText.setY(Math.max(0, faceRect.top - hintText.getHeight()));
    }

    /** Full brightness while the screen lights the face, else the given level. */
    @Override
    public void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams params = requireActivity().getWindow().getAttributes();
        // Stored so the next theme pass picks the light or dark toolbar tint.
        screenLit = listener().isLightEnabled();
        // Example: a requested 0.4 becomes 1 while the light is on.
        params.screenBrightness = screenLit ? 1f : brightness;
        requireActivity().getWindow().setAttributes(params);
        // Re-themes because the toolbar tint depends on screenLit just updated.
        applyCurrentTheme();
    }

    @Override
    public void setLensFacing(int lensFacing) {
        this.lensFacing = lensFacing;
        // a closed screen keeps the facing for the next theme pass
        if (isAdded()) {
            applyCurrentTheme();
        }
    }

    @Override
    public void unregisterObserver() {
        FaceSdkFacade.getInstance().getSdkConfig().getThemeLiveData().removeObserver(themeObserver);
    }

    @Override
    public void setLightEnabled(boolean enabled) {
        // Only enables or disables the button; the light itself is switched through the activity.
        lightButton.setEnabled(enabled);
    }

    @Override
    public void setLightButtonVisibility(int visibility) {
        lightButton.setVisibility(visibility);
    }

    @Override
    public void setBackButtonVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }

    @Override
    public void clearFrameState() {
        hintText.setHintText("");
    }

    @Override
    public void setCaptureMode(int mode) {
        captureMode = mode;
    }

    @Override
    public void startFaceCapture(String hint) {
        hintText.setHintText(hint);
    }

    @Override
    public void setRecordingEnabled(boolean enabled) {
        recordingEnabled = enabled;
    }
}
