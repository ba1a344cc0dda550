/*
 * Item decoration that only writes each item's bottom offset, setting it to zero and leaving the
 * other sides of the rect as they are.
 */
package com.mi.dlabs.vr.thor;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildAdapterPosition(view);
        outRect.bottom = 0;
    }
}
