/*
 * Draws a row of page dots under a carousel, with the dot at the current index highlighted. The
 * dot bitmaps, spacing and vertical offset are loaded once into static fields by the first
 * instance and then shared by every later instance. setCount and setCurrentIndex only store a
 * value and invalidate, and onDraw repaints from those two fields.
 */
package com.mi.dlabs.component.carousel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.mi.dlabs.vr.thor.R;

public class BannerIndicateView extends View {
    private static Bitmap highlightDot;
    private static Bitmap normalDot;
    private static int dotWidth = -1;
    private static int dotHeight = -1;
    /**
     * A value of -1 means the shared resources are not loaded yet; the constructor uses it as the
     * load-once guard.
     */
    private static int intervalWidth = -1;
    private static int dotTop = 0;
    private int currentIndex;
    private int count;

    public BannerIndicateView(Context context) {
        this(context, null);
    }

    public BannerIndicateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        currentIndex = 0;
        // Only the first instance in the process decodes the resources; later instances reuse the
        // static values as they are.
        if (intervalWidth == -1) {
            intervalWidth = getResources().getDimensionPixelSize(R.dimen.banner_indicate_view_intervalH);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only decode gives the drawable's decoded pixel size, which the scaled
            // copy below reuses, so the dot keeps that size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.slide_dot, options);
            normalDot = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.slide_dot), options.outWidth,
                    options.outHeight, false);

            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(this.getResources(), R.drawable.slide_dot_highlight, options);
            highlightDot = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.slide_dot_highlight), options.outWidth,
                    options.outHeight, false);
            dotWidth = normalDot.getWidth();
            dotHeight = normalDot.getHeight();
            // Places the dots a bottom margin above the bottom of a view of the configured height;
            // e.g. height 30, margin 6 and dot height 8 give a top of 16.
            dotTop = getResources().getDimensionPixelSize(R.dimen.banner_indicate_view_height)
                    - getResources().getDimensionPixelSize(R.dimen.banner_indicate_view_bottom_margin) - dotHeight;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int mWidth = getWidth();
    }

    public final void setCount(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single page or no pages shows no dots at all.
        if (this.count > 1) {
            for (int i = 0; i < this.count; i++) {
                // Dots start at the left edge with one gap after each; e.g. dot width 8 and
                // interval 6 put index 2 at 8*2 + 2*6 = 28.
                int mLeft = dotWidth * i + i * intervalWidth;
                // An index outside 0..count-1 leaves every dot unhighlighted.
                if (i == currentIndex) {
                    canvas.drawBitmap(highlightDot, mLeft, dotTop, null);
                } else {
                    canvas.drawBitmap(normalDot, mLeft, dotTop, null);
                }
            }
        }
    }

    public final void setCurrentIndex(int index) {
        this.currentIndex = index;
        this.invalidate();
    }
}
