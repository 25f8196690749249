package app.face;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import binding.ViewFinder;

import res.ViewIds;

/**
 * Holds typed references to the result screen views found in a given layout.
 */
public final class ResultLayoutBinding {
    public final Button actionButton;
    public final ImageButton closeButton;
    public final ImageView centerIcon;
    public final TextView centerLabel;
    public final ImageView icon;
    public final ImageView leftIcon;
    public final TextView leftLabel;
    public final TextView messageText;
    private final ConstraintLayout root;
    public final TextView subtitleText;
    public final TextView titleText;

    private ResultLayoutBinding(ConstraintLayout root, ImageView leftIcon, TextView leftLabel, ImageView centerIcon, TextView centerLabel, ImageButton closeButton, TextView titleText, TextView subtitleText, ImageView icon, TextView messageText, Button actionButton) {
        this.root = root;
        this.leftIcon = leftIcon;
        this.leftLabel = leftLabel;
        this.centerIcon = centerIcon;
        this.centerLabel = centerLabel;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.icon = icon;
        this.messageText = messageText;
        this.actionButton = actionButton;
    }

    /**
     * Every required view, including ones not kept, must exist, or this throws naming the first
     * missing ID.
     */
    public static ResultLayoutBinding bind(View view) {
        int id = ViewIds.leftIcon;
        ImageView leftIcon = (ImageView) ViewFinder.findView(view, id);
        if (leftIcon != null) {
            id = ViewIds.leftLabel;
            TextView leftLabel = (TextView) ViewFinder.findView(view, id);
            if (leftLabel != null) {
                id = ViewIds.centerIcon;
                ImageView centerIcon = (ImageView) ViewFinder.findView(view, id);
                if (centerIcon != null) {
                    id = ViewIds.centerLabel;
                    TextView centerLabel = (TextView) ViewFinder.findView(view, id);
                    if (centerLabel != null) {
                        id = ViewIds.guideline;
                        if (((Guideline) ViewFinder.findView(view, id)) != null) {
                            id = ViewIds.closeButton;
                            ImageButton closeButton = (ImageButton) ViewFinder.findView(view, id);
                            if (closeButton != null) {
                                id = ViewIds.innerLayout;
                                if (((LinearLayout) ViewFinder.findView(view, id)) != null) {
                                    id = ViewIds.titleText;
                                    TextView titleText = (TextView) ViewFinder.findView(view, id);
                                    if (titleText != null) {
                                        id = ViewIds.subtitleText;
                                        TextView subtitleText = (TextView) ViewFinder.findView(view, id);
                                        if (subtitleText != null) {
                                            id = ViewIds.icon;
                                            ImageView icon = (ImageView) ViewFinder.findView(view, id);
                                            if (icon != null) {
                                                id = ViewIds.messageText;
                                                TextView messageText = (TextView) ViewFinder.findView(view, id);
                                                if (messageText != null) {
                                                    id = ViewIds.rootContent;
                                                    if (((ConstraintLayout) ViewFinder.findView(view, id)) != null) {
                                                        id = ViewIds.buttonBar;
                                                        if (((LinearLayout) ViewFinder.findView(view, id)) != null) {
                                                            id = ViewIds.actionButton;
                                                            Button actionButton = (Button) ViewFinder.findView(view, id);
                                                            if (actionButton != null) {
                                                                id = ViewIds.guidelineEnd;
                                                                if (((Guideline) ViewFinder.findView(view, id)) != null) {
                                                                    id = ViewIds.footerLayout;
                                                                    if (((LinearLayout) ViewFinder.findView(view, id)) != null) {
                                                                        // The given view itself must be a ConstraintLayout,
                                                                        // as it becomes the root.
                                                                        return new ResultLayoutBinding((ConstraintLayout) view, leftIcon, leftLabel, centerIcon, centerLabel, closeButton, titleText, subtitleText, icon, messageText, actionButton);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
