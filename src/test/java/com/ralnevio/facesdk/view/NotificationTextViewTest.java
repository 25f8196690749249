/*
 * Robolectric test that NotificationTextView shows text given to setHintText and hides on empty or
 * null text. The blinking attribute is on, and the looper is advanced 300 ms after each change so
 * any animation settles before the checks.
 */
package com.ralnevio.facesdk.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ralnevio.facesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTextViewTest {

    @Test
    public void showsTheHintAndHidesOnNullOrEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationTextView hint = new NotificationTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.showBlinkingAnimation, "true").build());

        hint.setHintText("Move closer");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals("Move closer", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());

        // An empty string hides the view rather than showing blank text.
        hint.setHintText("");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(View.GONE, hint.getVisibility());

        hint.setHintText("Hold still");
        // Set straight after a real hint with no idle in between, so the last call decides the
        // final state.
        hint.setHintText(null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(View.GONE, hint.getVisibility());
    }
}
