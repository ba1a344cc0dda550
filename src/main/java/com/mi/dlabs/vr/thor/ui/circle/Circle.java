/*
 * Draws an unfilled arc starting at the top of the view (270 degrees), with the sweep held in
 * angle and changed through setAngle. The paint and bounding rectangle are rebuilt on every
 * measure, so a stroke width or color set later takes effect only after the next layout.
 */
package com.mi.dlabs.vr.thor.ui.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mi.dlabs.vr.thor.R;

/**
 * 按角度绘制圆弧的View
 *
 */
public class Circle extends View {

    private Paint paint;
    private RectF rect;
    private float angle;
    private int strokeWidth = DEFAULT_STORKE_WIDTH;
    private int colorId = R.color.circle_bg;
    private static final int START_ANGLE_POINT = 270;
    private static final int DEFAULT_STORKE_WIDTH = 6;

    private int measureHeight;
    private int measureWidth;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
        // Creates the paint and rect that onDraw uses, so a measure must come before any draw.
        initViews();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(rect, START_ANGLE_POINT, angle, false, paint);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getResources().getColor(colorId));
        // Insets the oval by the stroke width on each side. For example, a 100 x 100 view with
        // width 6 gives an oval from (6,6) to (94,94).
        rect = new RectF(strokeWidth, strokeWidth, measureWidth - strokeWidth, measureHeight - strokeWidth);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Takes a color resource id, which initViews resolves, not a color value.
     */
    public void setColor(int colorId) {
        this.colorId = colorId;
    }
}
