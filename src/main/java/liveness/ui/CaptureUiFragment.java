package liveness.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the capture screen's status UI (scanning, result and done states).
 */
public class CaptureUiFragment extends Fragment {
}
