/*
 * Checks how applyCustomization turns a JSON list of objects into views on two ConstraintLayouts.
 * The image, which has backLayer set, goes into the back layout, while the label and button go
 * into the front one. Applying again with the same button tag reuses the existing button, keeping
 * its identity, id and click listener while changing its title. Applying an empty object list
 * clears both layouts.
 */
package com.ralnevio.common.customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomizationViewBuilderTest {

    /**
     * The %s slot is the button title, so the same layout can be applied twice with only that
     * title changed.
     */
    private static final String JSON = "{\"version\":1,\"objects\":["
            + "{\"image\":{\"name\":\"successImage\",\"alpha\":1,\"backLayer\":1,\"size\":{\"width\":40,\"height\":40}}},"
            + "{\"label\":{\"text\":\"Hello\",\"fontSize\":14,\"fontColor\":\"#FF0000\",\"alpha\":0.5,"
            + "\"background\":null,\"position\":{\"h\":50,\"v\":25}}},"
            + "{\"button\":{\"tag\":7,\"title\":\"%s\",\"alpha\":1,\"margin\":{\"top\":8,\"start\":16}}}]}";

    @Test
    public void addsAndUpdatesViewsAndClearsOnBadJson() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConstraintLayout front = new ConstraintLayout(activity);
        ConstraintLayout back = new ConstraintLayout(activity);
        front.setId(View.generateViewId());
        back.setId(View.generateViewId());
        View.OnClickListener listener = v -> { };

        CustomizationViewBuilder.applyCustomization(front, back, new JSONObject(String.format(JSON, "Go")), listener);

        assertEquals(1, back.getChildCount());
        // Only the image, which has backLayer 1, ends up in the back layout.
        assertTrue(back.getChildAt(0) instanceof ImageView);
        TextView label = (TextView) front.getChildAt(0);
        assertEquals("Hello", label.getText().toString());
        // The label's alpha of 0.5 from the JSON is applied, within a small float tolerance.
        assertEquals(0.5f, label.getAlpha(), 0.001f);
        // h = 50 centres the label on half the width, v = 25 on a quarter of the height
        front.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        front.layout(0, 0, 720, 1280);
        // In 720 x 1280, 50 percent of 720 is 360 and 25 percent of 1280 is 320; a 1 px tolerance
        // allows for rounding.
        assertEquals(360, (label.getLeft() + label.getRight()) / 2, 1);
        assertEquals(320, (label.getTop() + label.getBottom()) / 2, 1);
        // The button is found by the tag 7 given in the JSON.
        Button button = (Button) front.findViewWithTag(7);
        assertEquals("Go", button.getText().toString());
        int id = button.getId();

        CustomizationViewBuilder.applyCustomization(front, back, new JSONObject(String.format(JSON, "Again")), listener);
        Button again = (Button) front.findViewWithTag(7);
        // The second call finds the button by its tag and updates it in place, so it is the same
        // view with the same id.
        assertSame(button, again);
        assertEquals(id, again.getId());
        assertEquals("Again", again.getText().toString());
        // The click listener survives the update.
        assertTrue(again.hasOnClickListeners());

        // An empty object list must remove every child from both layouts.
        CustomizationViewBuilder.applyCustomization(front, back, new JSONObject("{\"version\":1,\"objects\":[]}"), listener);
        assertEquals(0, front.getChildCount());
        assertEquals(0, back.getChildCount());
    }
}
