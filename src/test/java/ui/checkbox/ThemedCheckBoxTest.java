/*
 * Robolectric test that a ThemedCheckBox has no button tint when built. After
 * setUseMaterialThemeColors(true) its enabled-and-checked colour equals the theme's
 * colorControlActivated, and after setUseMaterialThemeColors(false) it has no tint again.
 */
package ui.checkbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.res.ColorStateList;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemedCheckBoxTest {

    @Test
    public void appliesTheThemeColoursWhenAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_MaterialComponents_Light);
        ThemedCheckBox box = new ThemedCheckBox(activity, null);
        assertNull(CompoundButtonCompat.getButtonTintList(box));

        box.setUseMaterialThemeColors(true);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(box);
        // The expected colour is read from the same activity theme, falling back to 0 if the
        // attribute does not resolve.
        int accent = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.colorControlActivated}).getColor(0, 0);
        // getColorForState gives the colour for the enabled and checked state, or the 0 default
        // when no state in the list matches.
        assertEquals(accent, tint.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0));

        box.setUseMaterialThemeColors(false);
        assertNull(CompoundButtonCompat.getButtonTintList(box));
    }
}
