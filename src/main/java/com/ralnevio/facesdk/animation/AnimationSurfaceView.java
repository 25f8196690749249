/*
 * Draws a ring of numSectors arcs on a translucent surface from its own thread, redrawing roughly
 * every 33 ms. The sector in animatedSector pulses green, or red when bad is set, and the rest
 * stay faint white. startSectorAnimation sets the sector and starts the thread only if none is
 * running. stopAnimation clears just the highlight, while stopRendering ends the thread.
 */
package com.ralnevio.facesdk.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws the head-turn sectors around the oval on its own surface and pulses the one the face
 * should turn to (red when it turns the wrong way). Rendering starts with a sector animation and
 * runs until stopRendering.
 */
public class AnimationSurfaceView extends SurfaceView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int numSectors = 4;
    private int animatedSector = -1;
    private boolean bad;
    /**
     * The thread this field points to owns rendering; volatile so the render loop sees it cleared
     * or replaced.
     */
    private volatile Thread renderThread;

    public AnimationSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Translucent, so pixels cleared each frame let whatever lies beneath show through.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setNumSectors(int numSectors) {
        this.numSectors = numSectors;
    }

    public void startSectorAnimation(int sector, boolean bad) {
        this.animatedSector = sector;
        this.bad = bad;
        // A call while rendering only changes the sector and colour.
        if (renderThread == null) {
            renderThread = new Thread(this::render, "sector_animation");
            renderThread.start();
        }
    }

    public void stopAnimation() {
        animatedSector = -1;
    }

    public void stopRendering() {
        Thread thread = renderThread;
        // Cleared before interrupting, so the loop's check fails even if the interrupt lands
        // outside sleep.
        renderThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void render() {
        SurfaceHolder holder = getHolder();
        while (renderThread == Thread.currentThread()) {
            Surface surface = holder.getSurface();
            // No canvas is locked while the surface is missing or invalid; that frame is skipped.
            Canvas canvas = surface != null && surface.isValid() ? holder.lockCanvas() : null;
            if (canvas != null) {
                draw(canvas, System.currentTimeMillis());
                holder.unlockCanvasAndPost(canvas);
            }
            try {
                Thread.sleep(33);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the loop at once.
                return;
            }
        }
    }

    private void draw(Canvas canvas, long time) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Example: a 400 px wide view gives a 20 px stroke, and the ring is inset by that much so
        // the line stays inside the view.
        float stroke = getWidth() / 20f;
        paint.setStrokeWidth(stroke);
        RectF ring = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float sweep = 360f / numSectors;
        // Read once per frame so a concurrent stopAnimation cannot change the highlight partway
        // through.
        int sector = animatedSector;
        for (int i = 0; i < numSectors; i++) {
            if (i == sector) {
                // Alpha swings between 1 and 255, one full cycle about every 942 ms.
                int alpha = (int) (128 + 127 * Math.sin(time / 150.0));
                paint.setColor(bad ? Color.argb(alpha, 229, 57, 53) : Color.argb(alpha, 67, 160, 71));
            } else {
                paint.setColor(Color.argb(96, 255, 255, 255));
            }
            // Each arc leaves 2 degrees at both ends. With 4 sectors, sector 1 runs from 92 to 178
            // degrees.
            canvas.drawArc(ring, i * sweep + 2, sweep - 4, false, paint);
        }
    }
}
