/*
 * Inflates the session screen layout and holds typed references to its views. inflate looks up
 * each required view by id in a fixed order and binds the status and bottom panels through their
 * own binding classes. If a view is missing, it throws NullPointerException naming the first id it
 * could not find. The inflated root must be a ConstraintLayout, because it is cast and used as
 * both the root and overlayLayout. All fields are final and are set once by the private
 * constructor.
 */
package app.face;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralnevio.facesdk.animation.AnimationSurfaceView;
import com.ralnevio.facesdk.view.FaceAreaView;

import com.ralnevio.facesdk.R;

public final class SessionLayoutBinding {

    /**
     * This is the same object as overlayLayout, because inflate passes the cast root for both
     * parameters.
     */
    private final ConstraintLayout rootLayout;

    public final AnimationSurfaceView animationSurface;
    public final ConstraintLayout cameraLayout;
    public final FrameLayout frameContainer;
    public final ConstraintLayout overlayLayout;
    public final LinearLayout infoLayout;
    public final FaceAreaView faceArea;
    /**
     * A binding over the included status panel view, not the view itself.
     */
    public final ResultLayoutBinding statusPanel;
    public final FrameLayout hintFrame;
    public final ConstraintLayout footerLayout;
    public final ConstraintLayout controlsLayout;
    public final FrameLayout bottomFrame;
    /**
     * A binding over the included bottom panel view, built the same way as statusPanel.
     */
    public final BottomPanelBinding bottomPanel;

    /**
     * Only inflate calls this, and only after every looked-up view has been found non-null.
     */
    private SessionLayoutBinding(ConstraintLayout root,
                                 AnimationSurfaceView animationSurface,
                                 ConstraintLayout cameraLayout,
                                 FrameLayout frameContainer,
                                 ConstraintLayout overlayLayout,
                                 LinearLayout infoLayout,
                                 FaceAreaView faceArea,
                                 ResultLayoutBinding statusPanel,
                                 FrameLayout hintFrame,
                                 ConstraintLayout footerLayout,
                                 ConstraintLayout controlsLayout,
                                 FrameLayout bottomFrame,
                                 BottomPanelBinding bottomPanel) {
        this.rootLayout = root;
        this.animationSurface = animationSurface;
        this.cameraLayout = cameraLayout;
        this.frameContainer = frameContainer;
        this.overlayLayout = overlayLayout;
        this.infoLayout = infoLayout;
        this.faceArea = faceArea;
        this.statusPanel = statusPanel;
        this.hintFrame = hintFrame;
        this.footerLayout = footerLayout;
        this.controlsLayout = controlsLayout;
        this.bottomFrame = bottomFrame;
        this.bottomPanel = bottomPanel;
    }

    /**
     * Returns the inflated root, which is also exposed as overlayLayout.
     */
    public final ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * With a null parent and attachToRoot false, the returned view is the layout's own root and is
     * not attached to any parent.
     */
    public static SessionLayoutBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.session, null, false);
        // id always holds the id currently being checked, so when a lookup fails, the code after
        // the nested ifs reports that id.
        int id = R.id.animationSurface;
        AnimationSurfaceView animationSurface =
                (AnimationSurfaceView) root.findViewById(id);
        if (animationSurface != null) {
            id = R.id.cameraLayout;
            ConstraintLayout cameraLayout =
                    (ConstraintLayout) root.findViewById(id);
            if (cameraLayout != null) {
                id = R.id.frameContainer;
                FrameLayout frameContainer =
                        (FrameLayout) root.findViewById(id);
                if (frameContainer != null) {
                    // The root itself is reused as overlayLayout, so no lookup is done and id is
                    // left unchanged.
                    ConstraintLayout overlayLayout = (ConstraintLayout) root;
                    id = R.id.infoLayout;
                    LinearLayout infoLayout =
                            (LinearLayout) root.findViewById(id);
                    if (infoLayout != null) {
                        id = R.id.infoText;
                        // infoText must exist for inflate to succeed, but no field holds it.
                        TextView infoText =
                                (TextView) root.findViewById(id);
                        if (infoText != null) {
                            id = R.id.faceArea;
                            FaceAreaView faceArea =
                                    (FaceAreaView) root.findViewById(id);
                            if (faceArea != null) {
                                id = R.id.statusPanel;
                                // The status panel is fetched as a plain View and wrapped by
                                // ResultLayoutBinding.bind.
                                View statusRaw = root.findViewById(id);
                                if (statusRaw != null) {
                                    ResultLayoutBinding statusPanel =
                                            ResultLayoutBinding.bind(statusRaw);
                                    id = R.id.hintFrame;
                                    FrameLayout hintFrame =
                                            (FrameLayout) root.findViewById(id);
                                    if (hintFrame != null) {
                                        id = R.id.footerLayout;
                                        ConstraintLayout footerLayout =
                                                (ConstraintLayout) root.findViewById(id);
                                        if (footerLayout != null) {
                                            id = R.id.controlsLayout;
                                            ConstraintLayout controlsLayout =
                                                    (ConstraintLayout) root.findViewById(id);
                                            if (controlsLayout != null) {
                                                id = R.id.bottomFrame;
                                                FrameLayout bottomFrame =
                                                        (FrameLayout) root.findViewById(id);
                                                if (bottomFrame != null) {
                                                    id = R.id.bottomPanel;
                                                    View bottomRaw = root.findViewById(id);
                                                    if (bottomRaw != null) {
                                                        // The bottom panel is wrapped the same way, through
                                                        // BottomPanelBinding.bind.
                                                        BottomPanelBinding bottomPanel =
                                                                BottomPanelBinding.bind(bottomRaw);
                                                        // Reached only when all twelve lookups succeed.
                                                        return new SessionLayoutBinding(
                                                                overlayLayout,
                                                                animationSurface,
                                                                cameraLayout,
                                                                frameContainer,
                                                                overlayLayout,
                                                                infoLayout,
                                                                faceArea,
                                                                statusPanel,
                                                                hintFrame,
                                                                footerLayout,
                                                                controlsLayout,
                                                                bottomFrame,
                                                                bottomPanel
                                                        );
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
        // For example, if hintFrame is absent, id still equals R.id.hintFrame, and the message
        // ends with that view's full resource name in package:type/entry form.
        String missing = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missing));
    }
}
