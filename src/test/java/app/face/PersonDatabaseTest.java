/*
 * Runs ApiServiceImpl against the face service's person store: entries named Ann and Bob are
 * created, renamed, given images, grouped, searched by face and finally removed. Every step goes
 * through call, which clears result and failure, passes the shared listener, waits for one of them
 * and turns a failure into an AssertionError, so each step's answer can be cast to the type the
 * test expects. The second test covers a null listener, a throwing Interceptor, and how
 * ExecuteRequest.parseResponse treats empty, error and non-JSON bodies.
 */
package app.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import listener.ResponseListener;
import network.Interceptor;
import model.Entry;
import model.Item;
import model.Page;
import model.Person;
import model.Record;
import options.CheckOptions;
import options.ImageUploadOptions;
import options.OldResultsOptions;
import params.LivenessOptions;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonDatabaseTest extends ServiceTestSupport {

    private Object result;
    private String failure;

    private final ResponseListener listener = new ResponseListener() {
        @Override
        public void onSuccess(Object value) {
            // A success without a value is stored as "done", so waiting on result != null also
            // ends for calls that return nothing.
            result = value == null ? "done" : value;
        }

        @Override
        public void onFailure(String message) {
            failure = message;
        }
    };

    private Object call(java.util.function.Consumer<ResponseListener> call) throws Exception {
        result = null;
        failure = null;
        call.accept(listener);
        await(() -> result != null || failure != null);
        if (failure != null) {
            // The service's message becomes the assertion message, so a failing step names its own
            // cause.
            throw new AssertionError(failure);
        }
        return result;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void keepsPersonsImagesAndGroupsAndSearchesThem() throws Exception {
        ApiServiceImpl api = new ApiServiceImpl();
        api.setService(SessionFactory.createSession(service.url(), null, null));

        // The second argument may be a JSON object or null; both are accepted.
        Entry ann = (Entry) call(l -> api.createLivenessSession("Ann", new JSONObject(), null, l));
        Entry bob = (Entry) call(l -> api.createLivenessSession("Bob", null, null, l));
        call(l -> api.sendLivenessOptions(new LivenessOptions(ann.getId(), "Anna", null), l));
        // The rename sent just before must show in the next load.
        assertEquals("Anna", ((Entry) call(l -> api.loadLivenessSession(ann.getId(), l))).getName());

        Item image = (Item) call(l -> api.uploadImage(ann.getId(), new ImageUploadOptions(face(200)), l));
        call(l -> api.uploadImage(bob.getId(), new ImageUploadOptions(face(60)), l));
        Page<Item> annImages = (Page<Item>) call(l -> api.loadSessionImagesPage(ann.getId(), 1, 10, l));
        assertEquals(image.getId(), annImages.getItems().get(0).getId());
        // The image comes back as raw bytes, more than 100 of them for the 120 by 160 picture.
        assertTrue(((byte[]) call(l -> api.loadByIds(ann.getId(), image.getId(), l))).length > 100);

        Record group = (Record) call(l -> api.createVideoChunksSession("staff", null, l));
        call(l -> api.sendCheckOptions(group.getId(), new CheckOptions(List.of(ann.getId(), bob.getId()), List.of()), l));
        // Two members at one per page make two pages.
        Page<Entry> members = (Page<Entry>) call(l -> api.loadSessionResultsPage(group.getId(), 1, 1, l));
        assertEquals(2, members.getTotalPages());
        // Bob is listed with exactly one record, the staff group he was put in.
        assertEquals(1, ((Page<Record>) call(l -> api.loadSession(bob.getId(), l))).getItems().size());

        List<Person> found = (List<Person>) call(l -> api.loadOldResults(
                new OldResultsOptions(new ImageUploadOptions(face(200)), Collections.singletonList(group.getId()), 2), l));
        assertEquals(ann.getId(), found.get(0).getId());
        assertTrue(found.get(0).getSimilarity() > found.get(1).getSimilarity());

        call(l -> api.confirmByIds(ann.getId(), image.getId(), l));
        call(l -> api.confirmSession(bob.getId(), l));
        call(l -> api.submitSession(group.getId(), l));
        // After the three calls above nothing is listed any more.
        assertEquals(0, ((Page<Record>) call(l -> api.loadSessions(l))).getItems().size());

        // failure is still null from the last successful call, so only result needs clearing here.
        result = null;
        api.loadLivenessSession(bob.getId(), listener);
        await(() -> failure != null || result != null);
        // The service's "not found: <id>" message reaches the listener unchanged.
        assertEquals("not found: " + bob.getId(), failure);
    }

    @Test
    public void failedAndEmptyAnswersAreToldApart() throws Exception {
        ApiServiceImpl api = new ApiServiceImpl();
        api.setService(SessionFactory.createSession(service.url(), null, null));
        Entry ann = (Entry) call(l -> api.createLivenessSession("Ann", null, null, l));
        // a caller that wants no answer gets none, and the success is not turned into an error
        api.loadLivenessSession(ann.getId(), null);
        // Idling about half a second gives the answer time to arrive; the test passes as long as
        // nothing throws with no listener.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the host's hook failing is a failed call, not a success
        Interceptor failing = request -> {
            throw new IllegalStateException("no session token");
        };
        ApiServiceImpl hooked = new ApiServiceImpl();
        // The hook is passed as a WeakReference, so the local variable keeps it reachable while
        // the test runs.
        hooked.setService(SessionFactory.createSession(service.url(), new WeakReference<>(failing), null));
        result = null;
        failure = null;
        hooked.loadLivenessSession(ann.getId(), listener);
        await(() -> failure != null || result != null);
        assertEquals("no session token", failure);

        ExecuteRequest request = new ExecuteRequest(new RequestSpec(service.url()), 0);
        // A 204 with an empty body gives null when the flag is true.
        assertEquals(null, request.parseResponse(204, "", true));
        // A 400 with an HTML body gives a response whose code is 1.
        assertEquals(1, request.parseResponse(400, "<html>Bad request</html>", false).getCode());
        // A 200 whose body is not JSON gives null when the flag is false.
        assertEquals(null, request.parseResponse(200, "image bytes", false));
    }
}
