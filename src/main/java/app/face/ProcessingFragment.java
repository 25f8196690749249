/*
 * Shows the processing screen: an indeterminate progress bar on a themed background. onCreateView
 * inflates the layout and observes the SDK's theme LiveData. On each emission, applyColors paints
 * the background and the progress drawable from that theme.
 */
package app.face;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.ralnevio.facesdk.FaceSdkFacade;

import app.capture.status.UiElementId;
import app.ui.ThemeResources;

import liveness.ui.BaseUiFragment;

import com.ralnevio.facesdk.R;

public final class ProcessingFragment extends BaseUiFragment {

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // Inflated without attaching, because the returned view is added to container by the
        // fragment framework.
        final View contentView = inflater.inflate(R.layout.fragment_processing, container, false);
        final ProgressBar indeterminateProgressBar = contentView.findViewById(R.id.progress_bar);
        // Colours are applied again every time the theme LiveData emits, for as long as this
        // fragment's view is active.
        FaceSdkFacade.getInstance().getSdkConfig().getThemeLiveData()
                .observe(getViewLifecycleOwner(), theme -> applyColors(contentView, indeterminateProgressBar, theme));
        return contentView;
    }

    @Override
    @Nullable
    protected View findBackButton(final View containerView) {
        // Supplies no back button view to the base fragment for this layout.
        return null;
    }

    private void applyColors(final View contentView, final ProgressBar indeterminateProgressBar,
                             final ThemeResources theme) {
        contentView.setBackgroundColor(
                theme.resolveColor(UiElementId.PROCESSING_SCREEN_BACKGROUND, getResources()));
        // SRC_ATOP tints only the drawable's visible pixels and keeps its transparency, so the
        // spinner takes the progress colour without changing shape.
        indeterminateProgressBar.getIndeterminateDrawable()
                .setColorFilter(
                        theme.resolveColor(UiElementId.PROCESSING_SCREEN_PROGRESS, getResources()),
                        PorterDuff.Mode.SRC_ATOP);

    }
}
