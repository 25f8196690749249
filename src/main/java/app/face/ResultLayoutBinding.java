/*
 * Looks up the views of a result screen layout by ID and keeps typed references to the ones
 * callers use. bind checks each required view in a fixed order and builds the binding only when
 * all are present. The view passed to bind becomes the ConstraintLayout root. Guidelines and
 * container layouts are checked for presence but not stored.
 */
package app.face;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;


import com.ralnevio.facesdk.R;

public final class ResultLayoutBinding {
    public final Button actionButton;
    public final ImageButton closeButton;
    public final ImageView centerIcon;
    public final TextView centerLabel;
    public final ImageView icon;
    public final ImageView leftIcon;
    public final TextView leftLabel;
    public final TextView messageText;
    /**
     * The view given to bind, returned by getRoot.
     */
    private final ConstraintLayout root;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * Only bind creates instances, and only after every lookup has succeeded.
     */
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
     * Throws NullPointerException rather than returning null when the layout lacks a required
     * view.
     */
    public static ResultLayoutBinding bind(View view) {
        // id always holds the ID being looked up, so when a check fails, the exception below names
        // exactly that view.
        int id = R.id.leftIcon;
        // findViewById searches the view and its descendants and returns null when none has the
        // ID.
        ImageView leftIcon = (ImageView) view.findViewById(id);
        if (leftIcon != null) {
            id = R.id.leftLabel;
            TextView leftLabel = (TextView) view.findViewById(id);
            if (leftLabel != null) {
                id = R.id.centerIcon;
                ImageView centerIcon = (ImageView) view.findViewById(id);
                if (centerIcon != null) {
                    id = R.id.centerLabel;
                    TextView centerLabel = (TextView) view.findViewById(id);
                    if (centerLabel != null) {
                        id = R.id.guideline;
                        // The guideline is required but not kept. innerLayout, rootContent,
                        // buttonBar, guidelineEnd and footerLayout are handled the same way.
                        if (((Guideline) view.findViewById(id)) != null) {
                            id = R.id.closeButton;
                            ImageButton closeButton = (ImageButton) view.findViewById(id);
                            if (closeButton != null) {
                                id = R.id.innerLayout;
                                if (((LinearLayout) view.findViewById(id)) != null) {
                                    id = R.id.titleText;
                                    TextView titleText = (TextView) view.findViewById(id);
                                    if (titleText != null) {
                                        id = R.id.subtitleText;
                                        TextView subtitleText = (TextView) view.findViewById(id);
                                        if (subtitleText != null) {
                                            id = R.id.icon;
                                            ImageView icon = (ImageView) view.findViewById(id);
                                            if (icon != null) {
                                                id = R.id.messageText;
                                                TextView messageText = (TextView) view.findViewById(id);
                                                if (messageText != null) {
                                                    id = R.id.rootContent;
                                                    // rootContent is a child found by ID, separate from
                                                    // the root, which is the passed view itself.
                                                    if (((ConstraintLayout) view.findViewById(id)) != null) {
                                                        id = R.id.buttonBar;
                                                        if (((LinearLayout) view.findViewById(id)) != null) {
                                                            id = R.id.actionButton;
                                                            Button actionButton = (Button) view.findViewById(id);
                                                            if (actionButton != null) {
                                                                id = R.id.guidelineEnd;
                                                                if (((Guideline) view.findViewById(id)) != null) {
                                                                    id = R.id.footerLayout;
                                                                    if (((LinearLayout) view.findViewById(id)) != null) {
                                                                        // The cast needs the passed view to be a
                                                                        // ConstraintLayout; any other view type throws
                                                                        // ClassCastException here.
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
        // Reached when any lookup returned null. For example, if titleText is missing, id is
        // R.id.titleText and the message ends with its full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public final ConstraintLayout getRoot() {
        return this.root;
    }
}
