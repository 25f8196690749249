package com.ralnevio.facesdk;

import app.ui.ProcessingOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import results.CaptureResult;

/**
 * README's start: plays the host app's part only. It starts the face service stand-in, calls the
 * facade's start, presses the onboarding start button, lets the camera stand-in show a face that
 * holds still and turns its head toward each highlighted sector, and prints the stage events and
 * the final result. It does not pass the licence check: the native core's stand-in refuses the
 * bundled placeholder licence, so the capture ends with the error that the SDK makes of that.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends CaptureTestSupport {
    @Test
    public void hostStartsALivenessCapture() throws Exception {
        start(new ProcessingOptions.ProcessingOptionsBuilder().build(), true);
        pressStart();
        capture(200);
        // Unlike LivenessCaptureTest, this waits only for a result and not for the activity to
        // finish.
        await(() -> !results.isEmpty());
        CaptureResult result = results.get(0);
        // Nothing is asserted, so the test passes whatever verdict or error it prints.
        System.out.println("Stage events: " + stages);
        System.out.println("Result: " + result.getVerificationResult() + ", transaction " + result.getSessionKey()
                + ", error " + (result.getError() == null ? null : result.getError().getErrorType()));
    }
}
