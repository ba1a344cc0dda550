/*
 * Wires the five views the library fragment reads. bind looks up each view by resource id in the
 * given source through the ButterKnife finder, casts it to the field's widget type and stores it
 * on the target. unbind sets the same five fields back to null. bind must run before the target
 * touches any of these fields.
 */
package com.mi.dlabs.vr.thor.main.Fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.main.tabhost.LibraryTopTabHost;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleC;

public class ThorNewLibraryFragment$$ViewBinder<T extends com.mi.dlabs.vr.thor.main.Fragment.ThorNewLibraryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error naming the quoted field when the id is missing, so a layout
    // lacking any of these ids fails here at bind time.
    view = (View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBarStyleC) finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = (View) finder.findRequiredView(source, R.id.tab_host, "field 'mTabHost'");
    target.mTabHost = (LibraryTopTabHost) finder.castView(view, R.id.tab_host, "field 'mTabHost'");
    view = (View) finder.findRequiredView(source, R.id.more_btn, "field 'mMoreBtn'");
    target.mMoreBtn = (CustomImageView) finder.castView(view, R.id.more_btn, "field 'mMoreBtn'");
    view = (View) finder.findRequiredView(source, R.id.my_app_upgrade_all, "field 'mAppUpgradeAll'");
    target.mAppUpgradeAll = (CustomImageView) finder.castView(view, R.id.my_app_upgrade_all, "field 'mAppUpgradeAll'");
    view = (View) finder.findRequiredView(source, R.id.my_app_upgrade_cnt_text, "field 'mAppUpgradeCntText'");
    target.mAppUpgradeCntText = (CustomTextView) finder.castView(view, R.id.my_app_upgrade_cnt_text, "field 'mAppUpgradeCntText'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleBar = null;
    target.mTabHost = null;
    target.mMoreBtn = null;
    target.mAppUpgradeAll = null;
    target.mAppUpgradeCntText = null;
  }
}
