/*
 * Holds the oval rectangle that subclasses draw around, and calls setupView from the constructor,
 * before any subclass field initialisers run.
 */
package com.ralnevio.facesdk.view;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

abstract class OvalBaseView extends View {
    private RectF oval;

    public OvalBaseView(Context context) {
        super(context);
        setupView();
    }

    public final RectF getOval() {
        return oval;
    }

    public final void setOval(RectF rectF) {
        oval = rectF;
    }

    protected abstract void setupView();
}
