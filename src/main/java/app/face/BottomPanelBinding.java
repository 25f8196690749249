/*
 * Finds the back button, title and message views inside a ConstraintLayout root and keeps them as
 * fields, so callers reach the bottom panel's views without looking them up again. The static bind
 * method is the only way to build an instance.
 */
package app.face;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;


import com.ralnevio.facesdk.R;

public final class BottomPanelBinding {
    public final ImageButton backButton;
    public final TextView messageView;
    private final ConstraintLayout rootView;
    public final TextView titleView;

    private BottomPanelBinding(ConstraintLayout root, ImageButton backButton, TextView titleView, TextView messageView) {
        this.rootView = root;
        this.backButton = backButton;
        this.titleView = titleView;
        this.messageView = messageView;
    }

    public final ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Checks the three views in order and stops at the first one that is missing. i keeps that
     * view's ID so the exception names it. The root must itself be a ConstraintLayout, or the cast
     * throws ClassCastException.
     */
    public static BottomPanelBinding bind(View rootView) {
        int i = R.id.backButton;
        ImageButton backButton = (ImageButton) rootView.findViewById(i);
        if (backButton != null) {
            i = R.id.titleView;
            TextView titleView = (TextView) rootView.findViewById(i);
            if (titleView != null) {
                i = R.id.messageView;
                TextView messageView = (TextView) rootView.findViewById(i);
                if (messageView != null) {
                    return new BottomPanelBinding((ConstraintLayout) rootView, backButton, titleView, messageView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
