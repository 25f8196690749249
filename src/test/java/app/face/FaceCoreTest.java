/*
 * Checks how the core starts through FaceCore.initialize and how FaceMesh reads its asset. The
 * shared listener appends each (success, error) pair to one list, so the list must be cleared
 * between calls for index 0 and 1 to belong to the latest call. One test starts the core twice,
 * first with the static licence flag off and then with it on. Another defines the app.face classes
 * afresh in a class loader that refuses the core's package, which drives the missing-core answer.
 */
package app.face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.capture.status.CoreInitError;

import com.ralnevio.liveness.NativeWrapper;

import errors.CoreError;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import listener.InitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceCoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each listener call adds two entries, success then error, so one call leaves exactly two and
     * a second call would push its answer to index 2 and 3.
     */
    private final List<Object> outcome = new ArrayList<>();
    private final InitListener listener = (success, error) -> {
        outcome.add(success);
        outcome.add(error);
    };

    /** The second start succeeds only if the shutdown released the first core. */
    @Test
    public void initializeIsRefusedWithoutLicenceThenSucceedsBehindTheCheckOnceShutdownDeinitialises() {
        FaceCore.initialize(context, listener);
        // The boxed Boolean is compared with assertEquals against false rather than assertFalse,
        // because the list holds plain Objects.
        assertEquals(false, outcome.get(0));
        assertEquals(CoreInitError.INTERNAL_CORE_ERROR, ((CoreError) outcome.get(1)).getError());
        // The test expects isCoreReady to report true even right after the refused start.
        assertTrue(FaceCore.isCoreReady());
        // Without this clear, get(0) below would still read the refused first answer.
        outcome.clear();
        // The flag is static and outlives this test, so it is reset in finally; a throwing
        // initialize would otherwise leave it on for every later test in the same JVM.
        NativeWrapper.beginBehindLicenceCheck = true;
        try {
            FaceCore.initialize(context, listener);
        } finally {
            NativeWrapper.beginBehindLicenceCheck = false;
        }
        assertEquals(true, outcome.get(0));
        assertNull(outcome.get(1));
        assertTrue(FaceCore.isCoreReady());
    }

    /** Loads the capture classes again, apart, where the core's class can't be found. */
    @Test
    public void initializeReportsMissingCoreWithoutTheCoreClass() throws Exception {
        // Resolved against the working directory, so the test must run from the module root where
        // the compiled main classes sit.
        URL classes = new File("target/classes").toURI().toURL();
        ClassLoader withoutCore = new URLClassLoader(new URL[]{classes}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Checked before any delegation, so even classes the parent could load from this
                // package are reported missing.
                if (name.startsWith("com.ralnevio.liveness.")) {
                    throw new ClassNotFoundException(name);
                }
                // Everything outside app.face comes from the parent, so Context, InitListener,
                // CoreError and CoreInitError are the same Class objects the test uses; this is
                // why the listener can be passed in and the cast to CoreError below works.
                if (!name.startsWith("app.face.")) {
                    return super.loadClass(name, resolve);
                }
                // app.face classes are defined by this loader itself, child-first, so FaceCore's
                // own references to the core package resolve here and fail; findLoadedClass under
                // the loading lock keeps a second request from defining the class twice.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
        // Reflection is needed because this FaceCore is a different Class from the test's own, so
        // it can't be called directly; null is the receiver of the static method.
        withoutCore.loadClass(FaceCore.class.getName())
                .getMethod("initialize", Context.class, InitListener.class).invoke(null, context, listener);
        assertEquals(false, outcome.get(0));
        assertEquals(CoreInitError.MISSING_CORE, ((CoreError) outcome.get(1)).getError());
    }

    @Test
    public void faceMeshReadsItsAssetIntoTriangles() {
        // vertices and normals are flat arrays of three floats per corner, so the two triangles
        // give eighteen values each, compared within 1e-6.
        FaceMesh mesh = new FaceMesh(context);
        // one square makes the triangles 1,2,3 and 1,3,4, scaled down by 50
        assertArrayEquals(new float[]{-0.02f, -0.02f, 0, 0.02f, -0.02f, 0, 0.02f, 0.02f, 0,
                -0.02f, -0.02f, 0, 0.02f, 0.02f, 0, -0.02f, 0.02f, 0}, mesh.vertices, 1e-6f);
        // each corner keeps its own normal in both triangles
        assertArrayEquals(new float[]{-0.5f, -0.5f, 0.7f, 0.5f, -0.5f, 0.7f, 0.5f, 0.5f, 0.7f,
                -0.5f, -0.5f, 0.7f, 0.5f, 0.5f, 0.7f, -0.5f, 0.5f, 0.7f}, mesh.normals, 1e-6f);
    }
}
