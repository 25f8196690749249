package com.ralnevio.facesdk;

import android.view.View;

import camera.util.Logger;

/**
 * Hears the buttons that a customization adds to the capture screen; each carries its tag.
 */
final class ButtonClickListener implements View.OnClickListener {
    private final BaseFaceActivity activity;

    ButtonClickListener(BaseFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tag is the customization Button's tag. A view with no tag logs "null".
        Logger.debug("Customization button " + view.getTag() + " clicked on " + activity.getLocalClassName());
    }
}
