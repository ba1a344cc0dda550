/*
 * Preference row with an arrow widget; its title, summary and second-summary text sizes and its
 * icon come from XML attributes or dimension resources and are applied on each bind. It keeps the
 * bound title view and second summary view, so setSummaryText and setEndDrawableWithPadding can
 * update a row that is already shown. Before the first bind those setters only store values, and
 * the next bind applies them. The second summary is shown only when its text is non-empty.
 */
package com.mi.dlabs.component.preferenceview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;

public class MyPreference extends Preference {
    private CharSequence summaryText;
    private TextView summaryView;
    private TextView titleView;
    /**
     * Sizes are in pixels, read with getDimensionPixelSize and applied with COMPLEX_UNIT_PX, so
     * they are not scaled a second time.
     */
    private float titleSize = 0.0F;
    private float summarySize = 0.0F;
    private float summary2Size = 0.0F;
    private int iconRes = 0;
    private int endDrawableRes = 0;
    private int drawablePadding = 0;

    public MyPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWidgetLayoutResource(R.layout.my_preference_arrow_widget);
        // Attributes missing from the XML fall back to the app's dimension resources and the
        // default icon; the array is recycled once every value is read.
        TypedArray a = context.obtainStyledAttributes(attrs, PreferenceAttrs.STYLEABLE);
        this.titleSize = a.getDimensionPixelSize(PreferenceAttrs.TITLE_SIZE,
                getContext().getResources().getDimensionPixelSize(R.dimen.preference_title));
        this.summarySize = a.getDimensionPixelSize(PreferenceAttrs.SUMMARY_SIZE,
                getContext().getResources().getDimensionPixelSize(R.dimen.preference_summary));
        this.summary2Size = a.getDimensionPixelSize(PreferenceAttrs.SUMMARY2_SIZE,
                getContext().getResources().getDimensionPixelSize(R.dimen.preference_summary));
        this.iconRes = a.getResourceId(PreferenceAttrs.ICON, R.drawable.default_icon);
        a.recycle();
    }

    public MyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.my_preference_arrow_widget);
        TypedArray a = context.obtainStyledAttributes(attrs, PreferenceAttrs.STYLEABLE);
        this.titleSize = a.getDimensionPixelSize(PreferenceAttrs.TITLE_SIZE,
                getContext().getResources().getDimensionPixelSize(R.dimen.preference_title));
        this.summarySize = a.getDimensionPixelSize(PreferenceAttrs.SUMMARY_SIZE,
                getContext().getResources().getDimensionPixelSize(R.dimen.preference_summary));
        this.summary2Size = a.getDimensionPixelSize(PreferenceAttrs.SUMMARY2_SIZE,
                getContext().getResources().getDimensionPixelSize(R.dimen.preference_summary));
        this.iconRes = a.getResourceId(PreferenceAttrs.ICON, R.drawable.default_icon);
        a.recycle();
    }

    public MyPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.my_preference_arrow_widget);
        this.titleSize = context.getResources().getDimensionPixelSize(R.dimen.preference_title);
        this.summarySize = context.getResources()
                .getDimensionPixelSize(R.dimen.preference_summary);
        // Without attributes, the second summary reuses the first summary size, matching the XML
        // fallback, which reads the same dimension.
        this.summary2Size = this.summarySize;
        this.iconRes = R.drawable.default_icon;
    }

    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The layout must contain summary2, because this view is used without a null check here
        // and in the visibility code below.
        this.summaryView = (TextView) holder.findViewById(R.id.summary2);
        this.summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, summary2Size);
        // If the bound layout has no view with this icon id, the icon is skipped.
        ImageView imageView = (ImageView) holder.findViewById(com.airbnb.lottie.R.id.icon);
        if (imageView != null) {
            imageView.setImageResource(this.iconRes);
        }
        this.titleView = (TextView) holder.findViewById(android.R.id.title);
        if (this.titleView != null) {
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.titleSize);
            this.titleView.setCompoundDrawablePadding(this.drawablePadding);
            // The relative end position makes the drawable follow text direction; a resource of 0
            // leaves no drawable there.
            this.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    this.endDrawableRes, 0);
        }
        TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);
        if (summaryView != null) {
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, summarySize);
        }
        // For example, summary text "On" makes summary2 visible with that text, while null or
        // empty text sets it GONE so it takes no space.
        if (!TextUtils.isEmpty(this.summaryText)) {
            this.summaryView.setVisibility(View.VISIBLE);
            this.summaryView.setText(this.summaryText);
            return;
        }
        this.summaryView.setVisibility(View.GONE);
    }

    public final void setSummaryText(CharSequence summaryText) {
        // Stored first, so a later bind shows it even when no view has been bound yet.
        this.summaryText = summaryText;
        if (this.summaryView != null) {
            if (!TextUtils.isEmpty(this.summaryText)) {
                this.summaryView.setVisibility(View.VISIBLE);
                this.summaryView.setText(this.summaryText);
                return;
            }
            this.summaryView.setVisibility(View.GONE);
        }
    }

    public final void setEndDrawableWithPadding(int endDrawableRes, int drawablePadding) {
        // Stored for the next bind, and applied now to the title view from the last bind if there
        // is one.
        this.endDrawableRes = endDrawableRes;
        this.drawablePadding = drawablePadding;
        if (this.titleView != null) {
            this.titleView.setCompoundDrawablePadding(this.drawablePadding);
            this.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    this.endDrawableRes, 0);
        }
    }
}
