package com.mi.dlabs.component.preferenceview;

import com.mi.dlabs.vr.thor.R;

/**
 * The styleable attributes that the preference views read: text sizes and the icon.
 */
final class PreferenceAttrs {

    static final int[] STYLEABLE = R.styleable.MyPreference;
    static final int TITLE_SIZE = R.styleable.MyPreference_preferenceTitleSize;
    static final int SUMMARY_SIZE = R.styleable.MyPreference_preferenceSummarySize;
    static final int SUMMARY2_SIZE = R.styleable.MyPreference_preferenceSummary2Size;
    static final int ICON = R.styleable.MyPreference_preferenceIcon;
    static final int CATEGORY_TITLE_SIZE = R.styleable.MyPreference_categoryTitleSize;

    private PreferenceAttrs() {
    }
}
