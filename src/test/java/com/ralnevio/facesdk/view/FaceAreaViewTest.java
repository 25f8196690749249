/*
 * Robolectric test of FaceAreaView, run with native graphics so its drawing and animators work. A
 * 720x1280 view is given two face areas, then a sector count, theme colours, a target sector and
 * progress. It then checks the oval's bounds, the fit animation's end and the overlay colour for
 * each light state.
 */
package com.ralnevio.facesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import app.capture.status.UiElementId;
import app.face.FaceMessage;
import app.face.PointPair;
import app.face.ProcessingStage;
import app.face.SectorView;
import app.ui.ThemeResources;
import com.ralnevio.facesdk.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceAreaViewTest {

    /**
     * end holds the area's centre and start its half-width and half-height, as the parameter names
     * give them.
     */
    static PointPair pair(int centreX, int centreY, int halfWidth, int halfHeight) {
        PointPair pair = new PointPair();
        pair.end = new Point(centreX, centreY);
        pair.start = new Point(halfWidth, halfHeight);
        return pair;
    }

    @Test
    public void followsTheFaceAreaSectorsStageAnimationAndLight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaceAreaView view = new FaceAreaView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.darkOverlayColor, "#A6000000").build());
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);

        // Two areas with the same centre; the scale factors of 1 and the 720x1280 size match the
        // view, so no scaling applies.
        view.initFaceArea(new ArrayList<>(Arrays.asList(pair(360, 640, 100, 130), pair(360, 640, 150, 200))),
                1f, 1f, 720, 1280);
        // Centre (360, 640) ± (150, 200), the second area's half sizes: 360 - 150 = 210, 360 + 150
        // = 510, 640 - 200 = 440, 640 + 200 = 840.
        assertEquals(new RectF(210, 440, 510, 840), view.getOvalRectF());

        view.applySectorCount(4);
        view.setNumSectors(4);
        view.applyColors(new ThemeResources.ThemeResourcesBuilder()
                .setColor(UiElementId.CAMERA_SCREEN_SECTOR_ACTIVE, Color.BLUE).build());
        view.setTargetSector(1);
        view.setCurrSector(1);
        view.setProgress(0.5f);
        // The count given above yields exactly that many sector views.
        assertEquals(4, view.sectors.size());

        view.setStage(ProcessingStage.eFL_ProcessingStage_Near);
        boolean[] fitEnded = {false};
        // animateFit returns true and reports its end through the listener.
        assertTrue(view.animateFit(null, FaceMessage.eFL_Message_MoveAway, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fitEnded[0] = true;
            }
        }));
        // Two seconds of looper time let the fit animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(fitEnded[0]);
        // After the fit, each sector view is visible.
        for (SectorView sector : view.sectors) {
            assertEquals(View.VISIBLE, sector.getVisibility());
        }

        // The overlay turns white with the light on and black with it off.
        view.setLightState(true);
        assertEquals(Color.WHITE, view.getOverlayColor());
        view.setLightState(false);
        assertEquals(Color.BLACK, view.getOverlayColor());
    }
}
