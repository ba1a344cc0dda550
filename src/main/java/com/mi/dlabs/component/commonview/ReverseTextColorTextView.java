/*
 * Replaces the usual TextView drawing with its own. Each onDraw lays out the current text in a
 * StaticLayout using a private TextPaint. The text is centred horizontally across the canvas and
 * vertically within the view's height. The colours come from two attributes or from the setters
 * that ReverseTextColorProgressButton calls.
 */
package com.mi.dlabs.component.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.mi.dlabs.component.commonview.base.BaseTextView;

public class ReverseTextColorTextView extends BaseTextView {
    
    private float textSize;
    
    private TextPaint textPaint;
    
    private int normalTextColor;
    
    private int reverseTextColor;
    
    private boolean enabled = false;
    
    public ReverseTextColorTextView(Context context) {
        this(context, null);
    }
    
    public ReverseTextColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReverseTextColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.reverseTextViewStyleable);
        normalTextColor = a.getColor(StyleableAttrs.textViewNormalColorAttr, Color.parseColor("#000000"));
        reverseTextColor = a.getColor(StyleableAttrs.textViewReverseColorAttr, Color.parseColor("#ffffff"));
        a.recycle();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
    }

    public final void setReverseTextColor(int reverseTextColor) {
        this.reverseTextColor = reverseTextColor;
    }
    
    public final void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so only the text drawn here appears. The size is read from
        // the view on every draw, so a setTextSize call takes effect on the next frame.
        textSize = getTextSize();
        textPaint.setTextSize(textSize);
        textPaint.setColor(normalTextColor);
        // The paint is reused across draws, so its colour and shader are reset here each time
        // rather than carried over.
        textPaint.setShader(null);
        StaticLayout layout = new StaticLayout(getText(),
                textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        // Both heights are ints, so the halving is integer division. A 48 px view with a 19 px
        // layout shifts down by (48 - 19) / 2 = 14.
        float translateY = (getHeight() - layout.getHeight()) / 2;
        // save and restore keep the translation from affecting anything drawn later on this
        // canvas.
        canvas.save();
        canvas.translate(0, translateY);
        layout.draw(canvas);
        canvas.restore();
    }
    
}
