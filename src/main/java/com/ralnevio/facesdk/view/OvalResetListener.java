/*
 * After the oval transition run by setStage finishes, places the sector oval and every sector view
 * on the face view's oval rectangle and makes the sectors visible. It reads that view's fields
 * directly.
 */
package com.ralnevio.facesdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.face.SectorView;

final class OvalResetListener extends AnimatorListenerAdapter {
    final FaceAreaView faceView;

    OvalResetListener(FaceAreaView faceAreaView) {
        this.faceView = faceAreaView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        faceView.sectorOvalView.setOvalRectF(faceView.ovalRect);

        for (SectorView sectorView : faceView.sectors) {
            sectorView.setVisibility(View.VISIBLE);
            sectorView.setOvalRectF(faceView.ovalRect);
        }
    }
}
