/*
 * Draws a gray arc of 270 degrees and turns it while a worker loop in run() advances startAngle.
 * Each step asks for a redraw, and onDraw on the UI thread reads the newest angle through the
 * volatile fields.
 */
package com.mi.dlabs.component.swiperefresh.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The default header: an arc that turns while running. run() turns it until setRunning(false),
 * so it is meant to run on its own thread.
 */
final class CircleProgressView extends View implements Runnable {

    private static final long FRAME_DELAY = 16;
    private static final int STEP_DEGREES = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private volatile boolean running;
    private volatile int startAngle;

    CircleProgressView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
    }

    void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (running) {
            // The angle wraps at 360, so from 350 the next value is 0 and the int never grows
            // without bound.
            startAngle = (startAngle + STEP_DEGREES) % 360;
            // postInvalidate may be called from the worker thread and schedules onDraw on the UI
            // thread.
            postInvalidate();
            try {
                Thread.sleep(FRAME_DELAY);
            } catch (InterruptedException e) {
                // An interrupt also ends the loop, even while running is still true.
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float inset = paint.getStrokeWidth();
        // The stroke is centred on the arc's path, so insetting by the whole stroke width keeps it
        // inside the view.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, startAngle, 270, false, paint);
    }
}
