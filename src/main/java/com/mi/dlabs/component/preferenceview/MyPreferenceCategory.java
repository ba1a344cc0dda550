/*
 * Preference category with its own header layout; its title size comes from an XML attribute or
 * the summary dimension. The title and a separator line are made visible only when the category
 * has a title, and every child added through addPreference is switched to the shared item layout.
 */
package com.mi.dlabs.component.preferenceview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceViewHolder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;

public class MyPreferenceCategory extends PreferenceCategory {
    private float titleSize = 0.0F;

    public MyPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.my_preference_category_header);
        TypedArray a = context.obtainStyledAttributes(attrs, PreferenceAttrs.STYLEABLE);
        // The fallback is the summary dimension, not the title one, so an unstyled header matches
        // summary text size.
        this.titleSize = a.getDimensionPixelSize(PreferenceAttrs.CATEGORY_TITLE_SIZE,
                getContext().getResources().getDimensionPixelSize(R.dimen.preference_summary));
        a.recycle();
    }

    public MyPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.my_preference_category_header);
        TypedArray a = context.obtainStyledAttributes(attrs, PreferenceAttrs.STYLEABLE);
        this.titleSize = a.getDimensionPixelSize(PreferenceAttrs.CATEGORY_TITLE_SIZE,
                getContext().getResources().getDimensionPixelSize(R.dimen.preference_summary));
        a.recycle();
    }

    public MyPreferenceCategory(Context context) {
        super(context);
        setLayoutResource(R.layout.my_preference_category_header);
        this.titleSize = context.getResources()
                .getDimensionPixelSize(R.dimen.preference_summary);
    }

    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // With no title, the header views keep whatever visibility the layout gives them, because
        // nothing here hides them.
        if (!TextUtils.isEmpty(getTitle())) {
            TextView titleView = (TextView) holder.findViewById(android.R.id.title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.titleSize);
            holder.findViewById(R.id.category_seperate_line).setVisibility(View.VISIBLE);
        }
    }

    public boolean addPreference(Preference preference) {
        boolean result = super.addPreference(preference);
        // The layout is set after the add regardless of its result, so even a rejected preference
        // gets the item layout.
        preference.setLayoutResource(R.layout.my_preference_item);
        return result;
    }
}
