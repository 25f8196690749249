/*
 * Shows hint messages. setHintText skips repeated text and hides the view for empty text. For
 * other text it runs a 250 ms fade to full opacity, setting the text and showing the view only
 * when the fade ends.
 */
package com.ralnevio.facesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralnevio.facesdk.R;

public final class NotificationTextView extends AppCompatTextView {
    private String hintText = "";

    public NotificationTextView(Context context, AttributeSet attr) {
        super(context, attr);
        applyAttributes(context, attr);
    }

    /**
     * Reads the blink flag from the layout attributes, defaulting to false; recycle runs even if
     * reading fails.
     */
    private void applyAttributes(Context context, AttributeSet attr) {
        TypedArray styledAttr = context.getTheme().obtainStyledAttributes(attr, R.styleable.NotificationTextView, 0, 0);
        try {
            setShowBlinkingAnimation(styledAttr.getBoolean(R.styleable.NotificationTextView_showBlinkingAnimation, false));
        } finally {
            styledAttr.recycle();
        }
    }

    private void showHintText(String newHintText) {
        setText(newHintText);
        setVisibility(VISIBLE);
    }

    public void setShowBlinkingAnimation(boolean showBlinkingAnimation) {
    }

    public void setHintText(String text) {
        // Because of this check, a repeated call starts no new fade. After a null text the check
        // fails, so a second null still hides the view.
        if (hintText != null && hintText.equals(text)) {
            return;
        }
        hintText = text;
        // Null or empty text hides the view at once, and a fade still running for an earlier text
        // is cancelled so that its end action does not show that text again.
        if (text == null || text.isEmpty()) {
            animate().cancel();
            setAlpha(0f);
            setVisibility(GONE);
            return;
        }

        animate()
                .withEndAction(() -> showHintText(text))
                .alpha(1f)
                .setDuration(250)
                .start();
    }
}
