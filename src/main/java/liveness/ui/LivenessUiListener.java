package liveness.ui;

/**
 * The capture activity's answers to its status screens: try again, or cancel.
 */
public interface LivenessUiListener {
    void restartLiveness();

    /**
     * BaseUiFragment wires every status screen's back button here.
     */
    void onCancelButtonClick();
}
