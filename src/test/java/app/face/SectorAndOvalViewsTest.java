/*
 * Draws SectorView, AnimatedSectorView and FaceOvalView into a 400 by 460 bitmap and counts pixels
 * of one exact colour to tell whether a state draws anything. pixels lays out and draws the view
 * directly, so no window or attach step is needed; an exact match counts only pixels of that
 * precise ARGB value. SectorView is checked before and after its progress animation, with its oval
 * cleared, and in another state; AnimatedSectorView draws target sector and oval once it has an
 * oval; FaceOvalView keeps an outline after updateAnimation.
 */
package app.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SectorAndOvalViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The oval lies wholly inside the 400 by 460 area, so none of its drawing is clipped.
     */
    private final RectF oval = new RectF(100, 100, 300, 360);

    private static int pixels(View view, int color) {
        // A view that was never laid out has zero size, so the bounds are set before each draw.
        view.layout(0, 0, 400, 460);
        Bitmap bitmap = Bitmap.createBitmap(400, 460, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int y = 0; y < 460; y++) {
            for (int x = 0; x < 400; x++) {
                // Colours are compared as whole ARGB ints, so pixels blended with other colours do
                // not count.
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void eachViewDrawsItsState() {
        SectorView sector = new SectorView(activity);
        sector.setNumSectors(4);
        sector.setSectorNumber(1);
        sector.setOvalRectF(oval);
        sector.setColor(Color.RED);
        // Before any state or progress is set the sector draws nothing red.
        assertEquals(0, pixels(sector, Color.RED));
        sector.setState(0, true);
        sector.setProgress(1f);
        // Idling the main looper for 200 ms advances the animation clock so the growth finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        int grown = pixels(sector, Color.RED);
        assertTrue(grown > 100);
        // the animation ends where showing the same progress at once puts the oval
        sector.setState(0, true);
        // Setting the same state again must draw exactly as many red pixels as the finished
        // animation.
        assertEquals(grown, pixels(sector, Color.RED));
        // a reset of the oval while the sector shows draws nothing
        sector.setOvalRectF(null);
        assertEquals(0, pixels(sector, Color.RED));
        sector.setOvalRectF(oval);
        sector.setState(1, true);
        assertEquals(0, pixels(sector, Color.RED));

        AnimatedSectorView target = new AnimatedSectorView(activity);
        target.setNumSectors(8);
        target.setSectorNumber(2);
        target.setTargetSectorColor(Color.GREEN);
        target.setOvalColor(Color.BLUE);
        assertEquals(0, pixels(target, Color.BLUE));
        target.setOvalRectF(oval);
        assertTrue(pixels(target, Color.GREEN) > 100);
        assertTrue(pixels(target, Color.BLUE) > 100);

        FaceOvalView fit = new FaceOvalView(activity);
        fit.setOvalRectF(oval);
        // The test expects FaceOvalView to draw its outline in this opaque green by default.
        int outline = 0xFF00C853;
        assertTrue(pixels(fit, outline) > 100);
        fit.updateAnimation(true, new RectF(150, 150, 250, 280));
        // The smaller rectangle gives a shorter outline, hence the lower limit of 50.
        assertTrue(pixels(fit, outline) > 50);
    }
}
