/*
 * Checks that resolveString uses the client's override looked up by a string resource's entry
 * name. When the override returns null, or no override object is given, the app's own string is
 * used instead. The empty anonymous subclass keeps ResourceLookupHolder's default behaviour.
 */
package app.camera.preview;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ralnevio.facesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceLookupHolderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ResourceLookupHolder holder = new ResourceLookupHolder() { };

    @Test
    public void givesTheClientsOverrideForTheEntryNameOrTheAppsString() {
        ResponseListener overrides = name -> name.equals("hintMoveCloser") ? "Come closer" : null;

        assertEquals("Come closer", holder.resolveString(context, overrides, R.string.hintMoveCloser));
        assertEquals("Move away", holder.resolveString(context, overrides, R.string.hintMoveAway));
        assertEquals("Move closer", holder.resolveString(context, null, R.string.hintMoveCloser));
    }
}
