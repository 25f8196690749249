/*
 * Checks the theme lookup and how the view model passes a theme on. The first test sets one
 * colour, one font and one image on a builder. It then shows that keys that were set return the
 * set value, while unset keys fall back to the library's resource defaults, both for colour lookup
 * and when applied to buttons and image views. The second test hands a theme and a JSON
 * customization to ScreenViewModel and drains the main looper before reading both back from their
 * LiveData.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.capture.status.ScreenComponent;
import app.capture.status.ScreenControl;
import app.capture.status.UiElementId;
import com.ralnevio.facesdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeResourcesTest {

    /**
     * A started Activity supplies real Resources and a context for the views; JUnit makes a new
     * test instance per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Resources resources = activity.getResources();

    @Test
    public void resolvesAndAppliesWhatWasSetAndTheDefaultsOfTheRest() {
        Drawable close = new ColorDrawable(Color.RED);
        ThemeResources theme = new ThemeResources.ThemeResourcesBuilder()
                .setColor(UiElementId.CAMERA_SCREEN_SECTOR_ACTIVE, Color.MAGENTA)
                .setFont(ScreenComponent.ONBOARDING_SCREEN_START_BUTTON, Typeface.MONOSPACE)
                .setImageDrawable(ScreenControl.CAMERA_SCREEN_CLOSE_BUTTON, close)
                .build();

        assertEquals(Color.MAGENTA, theme.resolveColor(UiElementId.CAMERA_SCREEN_SECTOR_ACTIVE, resources));
        // The sector target colour was never set, so the result must equal the library's
        // sectorTarget colour resource.
        assertEquals(resources.getColor(R.color.sectorTarget), theme.resolveColor(UiElementId.CAMERA_SCREEN_SECTOR_TARGET, resources));

        ImageButton closeButton = new ImageButton(activity);
        theme.applyToImageButton(closeButton, resources, ScreenControl.CAMERA_SCREEN_CLOSE_BUTTON);
        // assertSame: the exact drawable object given to the builder is put on the button.
        assertSame(close, closeButton.getDrawable());

        ImageView lightOn = new ImageView(activity);
        theme.applyToImageView(lightOn, resources, ScreenControl.CAMERA_SCREEN_LIGHT_ON_BUTTON);
        // Light-on was never set, so the view gets the library's own drawable; Robolectric's
        // shadow reports which resource id that drawable was created from.
        assertEquals(R.drawable.lightOn, shadowOf(lightOn.getDrawable()).getCreatedFromResId());

        Button start = new Button(activity);
        theme.applyToButtonFont(ScreenComponent.ONBOARDING_SCREEN_START_BUTTON, activity, start);
        // The font set for the start button is applied as the very same Typeface instance.
        assertSame(Typeface.MONOSPACE, start.getTypeface());
    }

    @Test
    public void viewModelHandsOnTheThemeAndTheCustomization() throws Exception {
        ScreenViewModel model = new ScreenViewModel();
        ThemeResources theme = new ThemeResources.ThemeResourcesBuilder().build();
        JSONObject json = new JSONObject("{\"images\":[]}");

        model.setTheme(theme);
        // asking before the posted theme arrives keeps it
        model.getThemeLiveData();
        model.setJson(json);
        // The values reach the LiveData through queued main-looper work, so the looper must run
        // that work before getValue can see them.
        shadowOf(Looper.getMainLooper()).idle();

        // assertSame: the view model hands on the same theme and JSON objects it was given.
        assertSame(theme, model.getThemeLiveData().getValue());
        assertSame(json, model.getJsonLiveData().getValue());
    }
}
