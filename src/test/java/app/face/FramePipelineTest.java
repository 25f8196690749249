/*
 * Drives FaceDetectionModule with generated NV21 frames and records every FrameCallback call as a
 * short string in events. frame draws a dark oval on a grey wall and converts it, and send hands
 * over one frame, waits for a new event while idling the main looper, calls resume and returns the
 * newest event. The licence flag is set before the module is built and cleared after it is
 * released. The tests walk the stages and sectors to the result, abort mid-session to get the
 * video payload, and let a short core timeout expire.
 */
package app.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;

import app.camera.preview.CameraFrameStandIn;

import com.ralnevio.liveness.NativeWrapper;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramePipelineTest {
    /**
     * The same size goes to startSession, to the drawn bitmap and to the row stride bigFace uses,
     * so the three must stay equal.
     */
    private static final int WIDTH = 160;
    private static final int HEIGHT = 240;
    private final List<String> events = new ArrayList<>();
    /**
     * The callbacks write these from the module's answers; resultData holds the JSON payload that
     * the result, timeout and video callbacks hand over.
     */
    private byte[] resultData;
    private String resultImage;
    private FaceDetectionModule module;

    @Before
    public void startModule() {
        NativeWrapper.beginBehindLicenceCheck = true;
        module = new FaceDetectionModule(RuntimeEnvironment.getApplication(), new FrameCallback() {
            public void onProcessingFailed() {
                events.add("failed");
            }

            public void onFrame(byte[] data, int code) {
                events.add("stage near, sector " + code);
            }

            public void onResult(String response, byte[] data, String key) {
                resultImage = response;
                resultData = data;
                events.add("result " + key);
            }

            public void onTimeout(byte[] bytes, String uniqueId) {
                resultData = bytes;
                events.add("timeout " + uniqueId);
            }

            public void changeSector(int sector) {
                events.add("sector " + sector);
            }

            // Only the message and the progress as a rounded percentage are kept, so progress 0.34
            // is recorded as "... 34".
            public void onFaceStateChanged(FaceMessage message, float progress, int currentSector, RectF faceRect, ProcessingStage stage) {
                events.add(message + " " + Math.round(progress * 100));
            }

            public void onVideoReady(byte[] bytes, String uniqueId) {
                resultData = bytes;
                events.add("video " + uniqueId);
            }
        });
    }

    @After
    public void releaseModule() {
        module.release();
        NativeWrapper.beginBehindLicenceCheck = false;
    }

    private ImageList start(float timeoutSeconds) {
        // The result key the tests expect, pk-tx-1, carries this transaction id.
        FaceSdkResponse session = FaceSdkResponse.parse("{\"transactionId\":\"tx-1\"}");
        // Of these arguments the tests vary only the timeout in seconds.
        return module.startSession(session, WIDTH, HEIGHT, 0, 0, 0, 60f, 1f, timeoutSeconds, 50, null, null, null);
    }

    /** A frame from a picture of a dark oval face on a light wall, moved by dx, dy. */
    private static byte[] frame(int wall, int dx, int dy) {
        Bitmap picture = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(wall, wall, wall));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(90, 70, 60));
        // The oval is 70 by 90 pixels, centred at (80, 120) in the 160 by 240 frame, and dx and dy
        // shift it, as the sector steps do by 25.
        canvas.drawOval(45 + dx, 75 + dy, 115 + dx, 165 + dy, paint);
        return CameraFrameStandIn.toNv21(picture, WIDTH, HEIGHT, 0);
    }

    /** Hands one frame to the module and waits for its answer; the caller resumes as the activity does. */
    private String send(byte[] nv21) throws InterruptedException {
        // The count is taken before sending, so the wait below ends only on an event this frame
        // caused.
        int before = events.size();
        module.detectFrame(ByteBuffer.wrap(nv21), "{}");
        await(() -> events.size() > before);
        module.resume();
        // If a frame causes more than one callback, only the last one is returned and compared.
        return events.get(events.size() - 1);
    }

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; idling the main looper runs the
        // callbacks the module posts there.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback", done.getAsBoolean());
    }

    @Test
    public void framesGuideThroughStagesAndSectorsToTheResult() throws Exception {
        // The session answers with two images and a count of 4, which matches the four sector
        // steps below.
        ImageList ovals = start(30f);
        assertEquals(2, ovals.images.size());
        assertEquals(4, ovals.count);
        // Wall shade 20 leaves the frame too dark, so the first answer is the low-brightness
        // message.
        assertEquals("eFL_Message_lowBrightness 0", send(frame(20, 0, 0)));
        assertEquals("eFL_Message_MoveAway 0", send(bigFace()));
        // Progress climbs by about a third per steady frame, 34 then 68, and the third frame moves
        // the stage on with onFrame and sector 0.
        assertEquals("eFL_Message_HoldStill 34", send(frame(230, 0, 0)));
        assertEquals("eFL_Message_HoldStill 68", send(frame(230, 0, 0)));
        assertEquals("stage near, sector 0", send(frame(230, 0, 0)));
        assertEquals("eFL_Message_FollowTheArrow 0", send(frame(230, 0, 0)));
        // Each shift puts the oval into another corner, (25, -25), (-25, -25), (-25, 25), and the
        // fourth, (25, 25), finishes with onResult.
        assertEquals("sector 1", send(frame(230, 25, -25)));
        assertEquals("sector 2", send(frame(230, -25, -25)));
        assertEquals("sector 3", send(frame(230, -25, 25)));
        assertEquals("result pk-tx-1", send(frame(230, 25, 25)));
        assertNotNull(ImageUtils.decodeBase64Image(resultImage));
        // The result payload is UTF-8 JSON holding all four sectors and the transaction id.
        JSONObject payload = new JSONObject(new String(resultData, StandardCharsets.UTF_8));
        assertEquals(4, payload.getJSONArray("sectors").length());
        assertEquals("tx-1", payload.getString("transactionId"));
    }

    private static byte[] bigFace() {
        byte[] nv21 = frame(230, 0, 0);
        // darken a block wider than the oval allows
        for (int y = 40; y < 200; y++) {
            // The luma plane comes first in NV21, one byte per pixel, row y at y * WIDTH; columns
            // 5 to 154 of rows 40 to 199 become 60, for example row 40 covers indexes 6405 to
            // 6554, a block 150 pixels wide against the oval's 70.
            java.util.Arrays.fill(nv21, y * WIDTH + 5, y * WIDTH + 155, (byte) 60);
        }
        return nv21;
    }

    @Test
    public void abortGivesTheVideoPayload() throws Exception {
        start(30f);
        // One frame is answered before the abort.
        send(frame(230, 0, 0));
        int before = events.size();
        module.abort();
        await(() -> events.size() > before);
        // The first event after the abort is read, not the newest, so a later callback can't hide
        // the video answer.
        assertEquals("video pk-tx-1", events.get(before));
        assertEquals("aborted", new JSONObject(new String(resultData, StandardCharsets.UTF_8)).getString("ended"));
    }

    @Test
    public void coreTimeoutGivesOnTimeout() throws Exception {
        // The core timeout is 50 ms and the sleep 100 ms, so the next frame is answered with
        // onTimeout instead of a stage message.
        start(0.05f);
        Thread.sleep(100);
        assertEquals("timeout pk-tx-1", send(frame(230, 0, 0)));
        assertEquals("timeout", new JSONObject(new String(resultData, StandardCharsets.UTF_8)).getString("ended"));
    }
}
