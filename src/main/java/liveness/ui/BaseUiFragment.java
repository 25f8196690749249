package liveness.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the capture's status screens: a screen's back button cancels the capture.
 */
public abstract class BaseUiFragment extends Fragment {

    /** The screen's back button, or null when it has none. */
    protected abstract View findBackButton(View containerView);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View backButton = findBackButton(view);
        // When there is no button or the activity isn't a LivenessUiListener, nothing is wired and
        // the button does nothing.
        if (backButton != null && getActivity() instanceof LivenessUiListener) {
            // The activity is read again at click time.
            backButton.setOnClickListener(v -> ((LivenessUiListener) getActivity()).onCancelButtonClick());
        }
    }
}
