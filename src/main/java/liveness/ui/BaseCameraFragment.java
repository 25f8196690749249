package liveness.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the camera screen that the capture activity lays over the preview.
 */
public class BaseCameraFragment extends Fragment {
}
