/*
 * Draws a circular progress ring whose colours, sizes, maximum, style and optional bitmap are read
 * once in the constructor. onDraw paints the background ring first. In STROKE style it then adds a
 * bold percentage label and a progress arc that starts at the top. Last, it places an optional
 * bitmap on the ring at the arc's end angle. One Paint field serves every step, so each step sets
 * colour, style and stroke width before drawing.
 */
package com.mi.dlabs.component.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring-shaped progress view that can show a percentage text and a bitmap on the ring.
 */
public class RoundProgressBarTextView extends View
{

    private Paint paint = new Paint();

    private int ringColor;

    private int progressColor;

    private int textColor;

    private float textSize;
    
    private float strokeWidth;

    /**
     * Divisor for the progress fraction in onDraw. A value of 0 makes its integer division throw.
     */
    private int max;

    private boolean textVisible;

    /**
     * Compared against STROKE and FILL_AND_STROKE below, and defaults to STROKE when the attribute
     * is absent.
     */
    private int style;

    private static final int STROKE = 0;
    private static final int FILL_AND_STROKE = 1;
    
    private Bitmap bitmap;

    public RoundProgressBarTextView(Context context) 
    {
        this(context, null);
    }
    
    public RoundProgressBarTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RoundProgressBarTextView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.roundProgressBarStyleable);
        ringColor = a.getColor(StyleableAttrs.roundRingColorAttr, Color.WHITE);
        progressColor = a.getColor(StyleableAttrs.roundProgressColorAttr, Color.GREEN);
        textColor = a.getColor(StyleableAttrs.roundTextColorAttr, Color.WHITE);
        textSize = a.getDimensionPixelSize(StyleableAttrs.roundTextSizeAttr, 15);
        strokeWidth = a.getDimensionPixelSize(StyleableAttrs.roundStrokeWidthAttr, 4);
        max = a.getInteger(StyleableAttrs.roundMaxAttr, 100);
        textVisible = a.getBoolean(StyleableAttrs.roundTextVisibleAttr, true);
        style = a.getInt(StyleableAttrs.roundStyleAttr, 0);
        int resourceId = a.getResourceId(StyleableAttrs.roundBitmapAttr, 0);
        if (resourceId != 0) 
        {
            // Decoded once here and kept for every draw. When the attribute is absent the bitmap
            // stays null, and onDraw then treats its width and height as 0.
            this.bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        }
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        int bitmapWidth = bitmap == null ? 0 : bitmap.getWidth();
        int bitmapHeight = bitmap == null ? 0 : bitmap.getHeight();
        // The centre is taken from the width for both axes, so the ring is laid out for a square
        // view.
        int center = getWidth()/2;
        // Shrinks the radius so the stroke and a bitmap centred on the ring both fit inside the
        // width. For example, width 200, stroke 4 and a 20x16 bitmap give (int)(100 - 2) - 10 =
        // 88.
        int radius = (int) (center - strokeWidth / 2) - Math.max(bitmapWidth, bitmapHeight) / 2;

        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(center, center, radius, paint);

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        int percent = (int)((float)0 / (float) max * 100);
        float textWidth = paint.measureText(percent + "%");

        // The label is drawn only in STROKE style. Its baseline sits half a text size below the
        // centre, and the fixed 3 and 4 pixel offsets nudge it from there.
        if (textVisible && style == STROKE) {
            int offset = 3;
            int offset2 = 4;
            canvas.drawText(percent + "%", center - textWidth / 2 + offset, center + textSize / 2 -offset2, paint); // draw percentage value
        }
        
        paint.setStrokeWidth((float) strokeWidth);
        paint.setColor(progressColor);
        // The bounding square of the background circle, so the arc lies exactly on the ring.
        RectF oval = new RectF(center - radius, center - radius,
                center + radius, center + radius);
        switch (style) {
            case STROKE:
                {
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawArc(oval, 270, 360 * 0 / max, false, paint);
                    break;
                }
            case FILL_AND_STROKE:
                {
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    break;
                }
        }
        // Places the bitmap at the point on the ring for the arc's end angle. The angle is
        // measured clockwise from the top, where drawArc's 270 degree start lies, with one branch
        // per quadrant.
        if (style == STROKE && bitmap != null)
        {
            int angle = 360 * 0 / max;
            int offsetX = 0;
            int offsetY = 0;
            // Every branch computes the same point, (center + sin(angle) * radius, center -
            // cos(angle) * radius), from its own quadrant's reference angle. At 90 degrees this
            // gives (center + radius, center).
            if (angle <= 90)
            {
                offsetX = (int) (Math.sin(Math.PI * angle/ 180) * radius) + center;
                offsetY = center
                        - (int) (Math.cos(Math.PI * angle / 180) * radius);
            } else if (angle <= 180)
            {
                offsetX = (int) (Math.sin(Math.PI * (180 - angle) / 180) * radius)
                        + center;
                offsetY = (int) (Math.cos(Math.PI * (180 - angle) / 180) * radius)
                        + center;
            } else if (angle <= 270)
            {
                offsetX = center
                        - (int) (Math.cos(Math.PI * (270 - angle) / 180) * radius);
                offsetY = (int) (Math.sin(Math.PI * (270 - angle) / 180) * radius)
                        + center;
            } else
            {
                offsetX = center
                        - (int) (Math.sin(Math.PI * (360 - angle) / 180) * radius);
                offsetY = center
                        - (int) (Math.cos(Math.PI * (360 - angle) / 180) * radius);
            }
            // Subtracting half the bitmap's size centres the bitmap on the computed point.
            canvas.drawBitmap(bitmap, offsetX - bitmapWidth / 2, offsetY
                    - bitmapHeight / 2, paint);
        }
    }

}
