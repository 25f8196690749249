/*
 * Inflates the capture status layout and switches it between three states that are meant to be
 * shown one at a time. Scanning hosts a ProcessingFragment in a child container, the result state
 * fills and themes the retry panel, and done shows the success image. Each show method first calls
 * reset, which hides both panels and removes any child fragment, so an earlier state never stays
 * on screen. The retry button hands control back to the hosting activity through
 * LivenessUiListener. Theme colours, fonts and images come from the SDK config's live data and are
 * applied only when a value is present.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.camera.preview.ResponseListener;
import app.capture.status.ScreenComponent;
import app.capture.status.ScreenControl;
import app.capture.status.UiElementId;
import app.face.ProcessingFragment;
import app.ui.ThemeResources;

import com.ralnevio.facesdk.FaceSdkFacade;
import com.ralnevio.facesdk.R;

import liveness.ui.CaptureUiFragment;
import liveness.ui.LivenessUiListener;

/**
 * The default status screens: scanning (the processing screen), the retry screen with its hints,
 * and the done screen.
 */
public class DefaultCaptureUiFragment extends CaptureUiFragment {
    private View retryLayout;
    private TextView retryText;
    private Button retryButton;
    private ImageView successImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.capture_ui, container, false);
        retryLayout = view.findViewById(R.id.retryLayout);
        retryText = view.findViewById(R.id.retryText);
        retryButton = view.findViewById(R.id.retryButton);
        successImage = view.findViewById(R.id.successImage);
        // The cast requires the hosting activity to implement LivenessUiListener; otherwise a tap
        // throws ClassCastException.
        retryButton.setOnClickListener(v -> ((LivenessUiListener) requireActivity()).restartLiveness());
        return view;
    }

    @Override
    protected View findBackButton(View containerView) {
        // The retry panel's close button is what this fragment gives its base class as the back
        // button.
        return containerView.findViewById(R.id.retryCloseButton);
    }

    @Override
    public void showScanning() {
        reset();
        // commitNow attaches the processing screen before the method returns, right after reset
        // removed any earlier one from the same container.
        getChildFragmentManager().beginTransaction().replace(R.id.scanningContainer, new ProcessingFragment()).commitNow();
    }

    @Override
    public void showResult(int[] stringIds) {
        reset();
        FaceSdkFacade sdk = FaceSdkFacade.getInstance();
        // When no listener reference is set, or the referenced listener has been collected, null
        // is passed as the overrides.
        ResponseListener overrides = sdk.getListenerRef() == null ? null : sdk.getListenerRef().get();
        StringBuilder text = new StringBuilder();
        for (int id : stringIds) {
            // Texts are joined one per line: two ids give "first\nsecond". An empty array leaves
            // the hint text empty while the panel is still shown.
            text.append(text.length() == 0 ? "" : "\n").append(sdk.resolveString(requireContext(), overrides, id));
        }
        retryText.setText(text);
        ThemeResources theme = sdk.getSdkConfig().getThemeLiveData().getValue();
        // Without a theme value, the colours, fonts and images from the layout stay as inflated.
        if (theme != null) {
            retryLayout.setBackgroundColor(theme.resolveColor(UiElementId.RETRY_SCREEN_BACKGROUND, getResources()));
            retryText.setTextColor(theme.resolveColor(UiElementId.RETRY_SCREEN_HINT_LABELS_TEXT, getResources()));
            theme.applyToButtonBackground(retryButton, getResources(), UiElementId.RETRY_SCREEN_RETRY_BUTTON_BACKGROUND);
            retryButton.setTextColor(theme.resolveColor(UiElementId.RETRY_SCREEN_RETRY_BUTTON_TITLE, getResources()));
            theme.applyToButtonFont(ScreenComponent.RETRY_SCREEN_RETRY_BUTTON, requireContext(), retryButton);
            theme.applyToImageButton(requireView().findViewById(R.id.retryCloseButton), getResources(), ScreenControl.RETRY_SCREEN_CLOSE_BUTTON);
            theme.applyToTextViewFont(ScreenComponent.RETRY_SCREEN_HINT_LABELS, requireContext(), retryText);
            theme.applyToImageView(requireView().findViewById(R.id.retryHintEnvironment), getResources(), ScreenControl.RETRY_SCREEN_HINT_ENVIRONMENT);
        }
        retryLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDone() {
        reset();
        ThemeResources theme = FaceSdkFacade.getInstance().getSdkConfig().getThemeLiveData().getValue();
        if (theme != null) {
            theme.applyToImageView(successImage, getResources(), ScreenControl.SUCCESS_SCREEN_IMAGE);
        }
        successImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {
        // reset can be called before onCreateView or after the view is gone. The early return
        // keeps it from touching view fields that are unset or belong to an old view.
        if (getView() == null) {
            return;
        }
        retryLayout.setVisibility(View.GONE);
        successImage.setVisibility(View.GONE);
        // Only a fragment in the scanning container is removed, so after reset no scanning, retry
        // or success UI is visible.
        Fragment scanning = getChildFragmentManager().findFragmentById(R.id.scanningContainer);
        if (scanning != null) {
            getChildFragmentManager().beginTransaction().remove(scanning).commitNow();
        }
    }
}
