/*
 * Runs the session client against the face service started by ServiceTestSupport: starting a
 * liveness session, sending a capture for a verdict, uploading a video file, and building the
 * device metadata JSON. Callbacks are passed as WeakReference, and answers come through the main
 * looper that await keeps idling. The start and verdict tests each make a second request that the
 * service answers with an error, to check how the client reports it.
 */
package app.face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.capture.status.SdkErrorType;
import app.capture.status.VerificationResult;
import com.ralnevio.facesdk.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LivenessServiceTest extends ServiceTestSupport {

    /**
     * Set by the response callback; tests wait for it to become non-null and reset it to null
     * before the next request.
     */
    private FaceSdkResponse started;

    private SessionApi session(String url) {
        ResponseCallback callback = response -> started = response;
        return SessionFactory.createSession(url, null, new WeakReference<>(callback));
    }

    @Test
    public void startsASessionWithItsTransactionAndConfig() throws Exception {
        session(service.url()).startLiveness("tag-1", 70, 90);
        await(() -> started != null);
        assertNull(started.error);
        assertTrue(started.transactionId.startsWith("tx-"));
        assertEquals("tag-1", started.tag);
        // rawJson keeps the whole response body, so the session config can still be read from it.
        assertTrue(new JSONObject(started.rawJson).getJSONObject("config").has("normalTimeoutMs"));

        started = null;
        // An unknown path makes the service answer with an error, which the client reports as
        // API_CALL_FAILED.
        session(service.url() + "/missing").startLiveness("tag-1", 70, 90);
        await(() -> started != null);
        assertEquals(SdkErrorType.API_CALL_FAILED, started.error.getErrorType());
    }

    @Test
    public void submitsTheCaptureAndGetsTheVerdict() throws Exception {
        SessionApi api = session(service.url());
        api.startLiveness("tag-2", 70, 90);
        await(() -> started != null);
        LivenessResult[] verdict = new LivenessResult[1];
        LivenessCallback callback = result -> verdict[0] = result;
        api.setLivenessCallback(new WeakReference<>(callback));

        // Two sectors and a brightness of 120, which the service judges as passed.
        JSONObject capture = new JSONObject().put("numSectors", 2).put("sectors", new JSONArray().put(1).put(2)).put("brightness", 120);
        api.liveness(RuntimeEnvironment.getApplication(), null, capture.toString().getBytes(), "key", started.transactionId, "tag-2");
        await(() -> verdict[0] != null);
        assertEquals(VerificationResult.PASSED, verdict[0].getAnalysis().getVerificationResult());
        assertEquals(started.transactionId, verdict[0].getAnalysis().getSessionKey());
        assertTrue(verdict[0].isFailed());

        verdict[0] = null;
        // put changes the same object, so only brightness drops to 10 while the sectors stay as
        // before.
        api.liveness(RuntimeEnvironment.getApplication(), null, capture.put("brightness", 10).toString().getBytes(),
                "key", started.transactionId, "tag-2");
        await(() -> verdict[0] != null);
        assertEquals(SdkErrorType.PROCESSING_FAILED, verdict[0].getAnalysis().getError().getErrorType());
        assertFalse(verdict[0].isFailed());
        // Failure codes are string resource ids; the low brightness comes back as imageQuality.
        assertArrayEquals(new int[]{R.string.imageQuality}, verdict[0].getFailureCodes());
    }

    @Test
    public void uploadsTheVideoAndTellsTheCallback() throws Exception {
        File video = File.createTempFile("liveness", ".mp4");
        // The bytes form the start of an MP4 ftyp box, a size of 24 followed by the type.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // A latch rather than await, so the wait does not depend on the upload answering on the
        // main looper.
        CountDownLatch uploaded = new CountDownLatch(1);
        boolean[] accepted = {false};
        UploaderBuilder builder = new UploaderBuilder(service.url());
        builder.setCallback((transactionId, success) -> {
            accepted[0] = success && transactionId.equals("tx-9");
            uploaded.countDown();
        });

        builder.build().startUpload(video, 1, false, "tx-9", "session", 1);

        assertTrue(uploaded.await(5, TimeUnit.SECONDS));
        assertTrue(accepted[0]);
        // The test expects the client to delete the file once the upload is accepted.
        assertFalse(video.exists());
    }

    @Test
    public void metadataDescribesTheDeviceAndHost() throws Exception {
        // These are static fields, so their values stay set for every later test in the same JVM.
        MetadataUtil.hostAppId = "com.example.host";
        MetadataUtil.cameraId = "1";
        // With null as the third argument the info carries no location key.
        JSONObject info = MetadataUtil.buildInfo(55, 80, null);
        assertEquals("Android", info.getString("platform"));
        assertEquals("com.example.host", info.getString("hostAppId"));
        assertEquals(55, info.getInt("displayBrightness"));
        assertEquals(80, info.getInt("batteryLevel"));
        assertEquals("1", info.getJSONObject("currentCameraInfo").getString("cameraID"));
        assertNotNull(info.getString("sdkVersion"));
        assertFalse(info.has("location"));
    }
}
