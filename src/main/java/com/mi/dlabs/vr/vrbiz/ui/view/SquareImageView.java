/*
 * Image view that always measures itself as a square whose side equals the width it is offered.
 */
package com.mi.dlabs.vr.vrbiz.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SquareImageView extends CustomImageView
{

    public SquareImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored and super.onMeasure is not called, so a 300 px wide slot
        // yields a 300 by 300 view whatever the image size.
        setMeasuredDimension(width, width);
    }
}
