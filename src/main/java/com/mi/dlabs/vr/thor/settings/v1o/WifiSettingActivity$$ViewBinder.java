/*
 * Fills the activity's six view fields from the inflated layout and clears them again. bind looks
 * up each id as required and casts it to the field's declared type, and unbind nulls every field
 * that bind set.
 */
package com.mi.dlabs.vr.thor.settings.v1o;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class WifiSettingActivity$$ViewBinder<T extends WifiSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup passes a field description that ButterKnife puts in the error it raises when
        // the id is missing from the layout, and castView then converts the view to the field's
        // declared type.
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.wifi_list, "field 'mWifiListView'");
        target.mWifiListView = finder.castView(view, R.id.wifi_list, "field 'mWifiListView'");
        view = finder.findRequiredView(source, R.id.refresh_btn, "field 'mRefreshBtn'");
        target.mRefreshBtn = finder.castView(view, R.id.refresh_btn, "field 'mRefreshBtn'");
        view = finder.findRequiredView(source, R.id.wifi_configured_list, "field 'mWifiConfiguredListView'");
        target.mWifiConfiguredListView = finder.castView(view, R.id.wifi_configured_list, "field 'mWifiConfiguredListView'");
        view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
        // mDivider is declared as a plain View, so the found view is stored without a cast.
        target.mDivider = view;
        view = finder.findRequiredView(source, R.id.wifi_list_scrollview, "field 'mScrollView'");
        target.mScrollView = finder.castView(view, R.id.wifi_list_scrollview, "field 'mScrollView'");
    }

    @Override
    public void unbind(T target) {
        // Nulls all six fields set in bind, so the target keeps no references to its views.
        target.mTitleBar = null;
        target.mWifiListView = null;
        target.mRefreshBtn = null;
        target.mWifiConfiguredListView = null;
        target.mDivider = null;
        target.mScrollView = null;
    }
}
