/*
 * Base class for tests that talk to the face service over loopback. Before each test it grants
 * INTERNET and starts FaceServiceStandIn on port 0; after each test it stops it. await polls a
 * condition every 10 ms for up to 500 rounds, idling the main looper each round so callbacks
 * posted there run, and throws if the condition is still false. face draws the shared 120 by 160
 * test picture.
 */
package app.face;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import faceservice.FaceServiceStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Runs the face service stand-in on loopback for a test, and waits for the client's callbacks. */
public abstract class ServiceTestSupport {
    protected FaceServiceStandIn service;

    @Before
    public void startService() throws Exception {
        // Robolectric denies permissions until they are granted, so the client's network calls
        // would otherwise be refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Port 0 lets the system choose a free port; tests read the actual address from
        // service.url().
        service = FaceServiceStandIn.start(0);
    }

    @After
    public void stopService() {
        service.stop();
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, since the last round may end on time without a final
        // check.
        if (!done.getAsBoolean()) {
            throw new AssertionError("no answer from the client");
        }
    }

    /** A grey picture with a face-like block of the given shade in the middle. */
    protected static Bitmap face(int shade) {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(shade, shade, shade));
        // The oval spans (30, 40) to (90, 120), and the two black eyes at y = 70 sit inside it.
        canvas.drawOval(30, 40, 90, 120, paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(48, 70, 5, paint);
        canvas.drawCircle(72, 70, 5, paint);
        return bitmap;
    }
}
