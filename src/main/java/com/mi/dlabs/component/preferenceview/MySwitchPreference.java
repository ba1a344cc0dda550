/*
 * Two-state preference drawn with a SwitchCompat widget; its title and summary sizes and icon come
 * from XML attributes or dimension resources. Each bind syncs the switch to the stored checked
 * state, styles it and sizes the texts. It then attaches a SwitchCheckedListener, so user toggles
 * reach the preference's change listener.
 */
package com.mi.dlabs.component.preferenceview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.preference.TwoStatePreference;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;

public class MySwitchPreference extends TwoStatePreference {
    private float titleSize = 0.0F;
    private float summarySize = 0.0F;
    private int iconRes = 0;

    public MySwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The widget layout must provide switch_compat, because the bind code uses it without a
        // null check.
        setWidgetLayoutResource(R.layout.my_preference_switch);
        TypedArray a = context.obtainStyledAttributes(attrs, PreferenceAttrs.STYLEABLE);
        this.titleSize = a.getDimensionPixelSize(PreferenceAttrs.TITLE_SIZE,
                getContext().getResources().getDimensionPixelSize(R.dimen.preference_title));
        this.summarySize = a.getDimensionPixelSize(PreferenceAttrs.SUMMARY_SIZE,
                getContext().getResources().getDimensionPixelSize(R.dimen.preference_summary));
        // The icon falls back to the default drawable when the XML gives none, and the array is
        // recycled after the last read.
        this.iconRes = a.getResourceId(PreferenceAttrs.ICON, R.drawable.default_icon);
        a.recycle();
    }

    public MySwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.my_preference_switch);
        TypedArray a = context.obtainStyledAttributes(attrs, PreferenceAttrs.STYLEABLE);
        this.titleSize = a.getDimensionPixelSize(PreferenceAttrs.TITLE_SIZE,
                getContext().getResources().getDimensionPixelSize(R.dimen.preference_title));
        this.summarySize = a.getDimensionPixelSize(PreferenceAttrs.SUMMARY_SIZE,
                getContext().getResources().getDimensionPixelSize(R.dimen.preference_summary));
        this.iconRes = a.getResourceId(PreferenceAttrs.ICON, R.drawable.default_icon);
        a.recycle();
    }

    public MySwitchPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.my_preference_switch);
        // Without attributes, the sizes come straight from the dimension resources that the XML
        // path uses as fallbacks.
        this.titleSize = context.getResources().getDimensionPixelSize(R.dimen.preference_title);
        this.summarySize = context.getResources()
                .getDimensionPixelSize(R.dimen.preference_summary);
        this.iconRes = R.drawable.default_icon;
    }

    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        SwitchCompat switchView = (SwitchCompat) holder.findViewById(R.id.switch_compat);
        // The listener left by an earlier bind is removed and this bind's is attached only after
        // the state is set, so this sync does not reach this preference's change listener.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(isChecked());
        // Blank on and off labels, so the switch shows no state text.
        switchView.setTextOn("");
        switchView.setTextOff("");
        // Styling is reapplied on each bind, since the holder's views may have been bound to
        // another preference before.
        switchView.setThumbResource(R.drawable.prefrence_switch_btn);
        switchView.setTrackResource(R.drawable.switch_frame);
        // A missing icon, title or summary view is skipped; only the switch view is required.
        ImageView imageView = (ImageView) holder.findViewById(com.airbnb.lottie.R.id.icon);
        if (imageView != null) {
            imageView.setImageResource(this.iconRes);

        }
        TextView titleView = (TextView) holder.findViewById(android.R.id.title);
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        TextView summaryView = (TextView) holder.findViewById(android.R.id.summary);
        if (summaryView != null) {
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, summarySize);
        }
        // Attached last, so only user toggles after the bind go through SwitchCheckedListener's
        // accept-or-revert path.
        switchView.setOnCheckedChangeListener(new SwitchCheckedListener(this));
    }
}
