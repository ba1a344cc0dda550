/*
 * A list row showing a country name and its area code, with an optional section header above it.
 * The child views are resolved once in onFinishInflate, so bind may only be called on an inflated
 * row. bind sets the header's visibility in both directions.
 */
package com.xiaomi.passport.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.passport.utils.AreaCodeUtils;

public class AreaCodePickerListItem extends LinearLayout {
    private TextView areaName;
    private TextView areaCode;
    private TextView sectionHeader;
    private View sectionHeaderLayout;

    public AreaCodePickerListItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.areaName = (TextView) findViewById(R.id.area);
        this.areaCode = (TextView) findViewById(R.id.area_code);
        this.sectionHeader = (TextView) findViewById(R.id.section_header);
        this.sectionHeaderLayout = findViewById(R.id.section_header_layout);
    }

    public final void bind(AreaCodeUtils.AreaCodeInfo item, String header) {
        this.areaName.setText(item.countryName);
        this.areaCode.setText(item.areaCode);
        // TextUtils.isEmpty treats null and "" alike. A row bound with header "A" shows the
        // header, and a later bind with null hides it again, so a reused row never keeps a stale
        // header.
        if (!TextUtils.isEmpty(header)) {
            this.sectionHeader.setText(header);
            this.sectionHeaderLayout.setVisibility(VISIBLE);
            return;
        }
        this.sectionHeaderLayout.setVisibility(GONE);
    }
}
