/*
 * Stand-in for the passport SDK's grouped text field (not available here): an EditText that knows
 * its place in a group of fields (first, middle, last or alone) and draws the matching corners;
 * only the members this app uses.
 */
package com.xiaomi.passport.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.EditText;

public class PassportGroupEditText extends EditText {

    /** The field's place in its group. */
    public enum ItemPosition {
        FirstItem, MiddleItem, LastItem, SingleItem
    }

    /** The same places under the older name. */
    public enum Style {
        FirstItem, MiddleItem, LastItem, SingleItem
    }

    private ItemPosition position = ItemPosition.SingleItem;

    public PassportGroupEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemPosition(ItemPosition position) {
        this.position = position;
        float r = 6 * getResources().getDisplayMetrics().density;
        boolean top = position == ItemPosition.FirstItem || position == ItemPosition.SingleItem;
        boolean bottom = position == ItemPosition.LastItem || position == ItemPosition.SingleItem;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setStroke(1, 0xFFCCCCCC);
        background.setCornerRadii(new float[]{top ? r : 0, top ? r : 0, top ? r : 0, top ? r : 0,
                bottom ? r : 0, bottom ? r : 0, bottom ? r : 0, bottom ? r : 0});
        setBackground(background);
    }

    public void setStyle(Style style) {
        setItemPosition(ItemPosition.valueOf(style.name()));
    }

    public ItemPosition getItemPosition() {
        return position;
    }
}
