/*
 * Binds four views of V1OSettingsUpgradeActivity into its fields by resource id, and nulls them
 * again on unbind. bind must run after the content view is set, because findRequiredView fails
 * when an id is absent from source.
 */
package com.mi.dlabs.vr.thor.upgrade.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class V1OSettingsUpgradeActivity$$ViewBinder<T extends V1OSettingsUpgradeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.upgrade_img, "field 'mUpgradeImg'");
        target.mUpgradeImg = finder.castView(view, R.id.upgrade_img, "field 'mUpgradeImg'");
        view = finder.findRequiredView(source, R.id.upgrade_hint, "field 'mUpgradeHint'");
        target.mUpgradeHint = finder.castView(view, R.id.upgrade_hint, "field 'mUpgradeHint'");
        view = finder.findRequiredView(source, R.id.device_list, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.device_list, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mTitleBar = null;
        target.mUpgradeImg = null;
        target.mUpgradeHint = null;
        target.mListView = null;
    }
}
