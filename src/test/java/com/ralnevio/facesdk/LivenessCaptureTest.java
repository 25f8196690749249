/*
 * End-to-end Robolectric tests of a liveness capture through CaptureTestSupport. One runs from the
 * onboarding screen to a passed verdict and checks the result and the stages seen; the other
 * checks that frames change the on-screen hints and trigger a sector change. The class @Before
 * lets the core's session pass the licence check.
 */
package com.ralnevio.facesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import app.capture.status.CaptureStage;
import app.capture.status.VerificationResult;
import app.ui.ProcessingOptions;

import com.ralnevio.liveness.NativeWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LivenessCaptureTest extends CaptureTestSupport {

    @Before
    public void beginBehindLicenceCheck() {
        NativeWrapper.beginBehindLicenceCheck = true;
    }

    @Test
    public void captureFromOnboardingToAPassedVerdict() throws Exception {
        start(new ProcessingOptions.ProcessingOptionsBuilder().build(), true);
        // The onboarding status panel shows before the start button is pressed.
        assertEquals(View.VISIBLE, activity.binding.statusPanel.getRoot().getVisibility());
        pressStart();
        capture(200);
        await(() -> !results.isEmpty() && activity.isFinishing());
        assertEquals(1, results.size());
        assertEquals(VerificationResult.PASSED, results.get(0).getVerificationResult());
        Bitmap image = results.get(0).getImages()[0];
        // The result's first image is in portrait orientation, like the 360x640 frames.
        assertTrue(image.getHeight() > image.getWidth());
        // Only that each stage occurred is checked, not their order or count.
        assertTrue(stages.containsAll(java.util.Arrays.asList(CaptureStage.START, CaptureStage.PREPARING,
                CaptureStage.NEXT_STAGE, CaptureStage.TURN_HEAD, CaptureStage.SECTOR_CHANGED,
                CaptureStage.PROCESSING, CaptureStage.SUCCESS)));
    }

    @Test
    public void framesGiveHintsAndSectorChangesOnScreen() throws Exception {
        start(new ProcessingOptions.ProcessingOptionsBuilder().build(), true);
        pressStart();
        TextView hint = activity.findViewById(R.id.hintText);
        // A grey-25 wall is dark enough to bring the low-brightness hint and its stage.
        showFace(25, 0, 0, () -> hint.getText().toString().equals(activity.getString(R.string.hintLowBrightness)));
        assertTrue(stages.contains(CaptureStage.LOW_BRIGHTNESS));
        // Each showFace waits for the next hint in turn, so these lines also check the order in
        // which the hints appear.
        showFace(200, 0, 0, () -> hint.getText().toString().equals(activity.getString(R.string.hintKeepPosition)));
        showFace(200, 0, 0, () -> stages.contains(CaptureStage.NEXT_STAGE));
        showFace(200, 0, 0, () -> hint.getText().toString().equals(activity.getString(R.string.hintTurnHead)));
        turnToHighlightedSector(200, () -> stages.contains(CaptureStage.SECTOR_CHANGED));
    }
}
