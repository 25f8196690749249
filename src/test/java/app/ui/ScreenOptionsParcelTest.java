/*
 * Checks that the screen option classes survive Android parcelling. Each options object is built
 * through its builder, written to a Parcel and read back through its CREATOR by roundTrip. The
 * test then compares every getter of the copy with what the builder was given. Plain options only
 * need to come back non-null.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import app.capture.status.ScreenStep;
import liveness.ui.BaseCameraFragment;
import liveness.ui.CaptureUiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenOptionsParcelTest {

    private static <T extends Parcelable> T roundTrip(T options, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        options.writeToParcel(parcel, 0);
        // Writing leaves the parcel's cursor at the end of the data, so without rewinding,
        // createFromParcel would start reading past everything written.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void processingOptionsComeBackFromAParcel() {
        // Every flag is set to false, so each assertFalse below checks a value that came through
        // the parcel.
        ProcessingOptions copy = roundTrip(new ProcessingOptions.ProcessingOptionsBuilder()
                .setStep(3).setShowSteps(false).setShowHeader(false).setTitle("tag-1")
                .setActionClass(CaptureUiFragment.class).setPageClass(BaseCameraFragment.class)
                .setAnimated(false).setKeepScreenOn(false)
                .setSteps(ScreenStep.SUCCESS_STEP, ScreenStep.ONBOARDING_STEP).build(), ProcessingOptions.CREATOR);

        assertEquals(3, copy.getStep());
        assertFalse(copy.isShowSteps());
        assertFalse(copy.isShowHeader());
        assertEquals("tag-1", copy.getTitle());
        assertEquals(CaptureUiFragment.class, copy.getActionClass());
        assertEquals(BaseCameraFragment.class, copy.getPageClass());
        assertFalse(copy.isAnimated());
        assertFalse(copy.isKeepScreenOn());
        // assertArrayEquals also compares order, so the steps must come back as SUCCESS then
        // ONBOARDING, the order given to setSteps.
        assertArrayEquals(new ScreenStep[]{ScreenStep.SUCCESS_STEP, ScreenStep.ONBOARDING_STEP}, copy.getSteps());
    }

    @Test
    public void sizedAndPlainOptionsComeBackFromAParcel() {
        SizedScreenOptions sized = roundTrip(new SizedScreenOptions.SizedScreenOptionsBuilder()
                .setPageId(7).setSkippable(true).setVisible(false).setMaxWidth(320f).setMaxHeight(-1f)
                .setPageClass(BaseCameraFragment.class).build(), SizedScreenOptions.CREATOR);

        assertEquals(7, sized.getPageId());
        assertTrue(sized.isSkippable());
        assertFalse(sized.isVisible());
        // The width set as 320f comes back as a boxed Float, so the comparison is against
        // Float.valueOf.
        assertEquals(Float.valueOf(320f), sized.getMaxWidth());
        // A max height of -1f given to the builder comes back as null, not as -1f.
        assertNull(sized.getMaxHeight());
        assertEquals(BaseCameraFragment.class, sized.getPageClass());

        // Plain options take no settings; the check is only that writing and reading an empty
        // object gives back an instance.
        assertNotNull(roundTrip(new PlainScreenOptions.PlainScreenOptionsBuilder().build(), PlainScreenOptions.CREATOR));
    }
}
