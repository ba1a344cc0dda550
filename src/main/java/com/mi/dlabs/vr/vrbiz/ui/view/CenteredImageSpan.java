/*
 * ImageSpan that centers its drawable on the middle of the text line's ascent-to-descent band
 * instead of aligning it to the baseline or bottom.
 */
package com.mi.dlabs.vr.vrbiz.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * 新建一个类继承ImageSpan
 */
public final class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public final void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Example: baseline y=100, ascent -30, descent 8 give (108+70)/2 = 89; a drawable with
        // bottom 20 then gets transY 79, so it spans 79 to 99.
        int lineCenter = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2;
        int transY = lineCenter - drawable.getBounds().bottom / 2;

        // save and restore keep the translation from shifting anything drawn on the canvas
        // afterwards.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
