/*
 * A RecyclerView fixed to a vertical linear layout that can draw one-pixel dividers between rows.
 * The divider is added only when the dimension at index 0 of VRListView is above zero. That value
 * is not used as the thickness, and the color comes from index 1, defaulting to background_color.
 */
package com.mi.dlabs.vr.thor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.mi.dlabs.vr.thor.R;

/**
 * 对 RecyclerView 的 LinearLayoutManager 的包装。
 * 只能纵向
 */
public class ListView extends RecyclerView {
    Paint mPaint;
    
    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the view's own
        // size.
        setHasFixedSize(true);

        mPaint = new Paint();

        TypedArray typedArray =
            getContext().obtainStyledAttributes(attrs, R.styleable.VRListView);

        int color = typedArray.getColor(1,
            getResources().getColor(R.color.background_color));

        if (typedArray.getDimension(0, 0) > 0) {
            mPaint.setColor(color);
            addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                    // Reserves one pixel below every item for the line drawn in onDraw.
                    outRect.set(0, 0, 0, 1);
                }

                @Override
                public void onDraw(Canvas c, RecyclerView parent, State state) {
                    final int left = parent.getPaddingLeft();
                    final int right = parent.getWidth() - parent.getPaddingRight();

                    final int childCount = parent.getChildCount();
                    // Stops before the last child on screen, so no line is drawn under it although
                    // its pixel is reserved.
                    for (int i = 0; i < childCount - 1; i++) {
                        final View child = parent.getChildAt(i);
                        final LayoutParams params = (LayoutParams) child.getLayoutParams();
                        // The line starts just below the child's bottom margin.
                        final int top = child.getBottom() + params.bottomMargin;
                        final int bottom = top + 1;
                        c.drawRect(left, top, right, bottom, mPaint);
                    }
                }
            });
        }

        typedArray.recycle();
    }
}
