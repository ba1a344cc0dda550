/*
 * Binds the nine views of ThorSettingFragment by resource ID, and unbind sets each of them back to
 * null. Each field is matched to a view ID from the inflated layout.
 */
package com.mi.dlabs.vr.thor.main.Fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class ThorSettingFragment$$ViewBinder<T extends ThorSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
    View view;
    // findRequiredView fails if the ID is absent, and the description string names the field in
    // that error. Typed fields go through castView, while fields declared as plain View are
    // assigned directly.
    view = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn'");
    target.loginBtn = finder.castView(view, R.id.login_btn, "field 'loginBtn'");
    view = finder.findRequiredView(source, R.id.not_login_view, "field 'notLoginView'");
    target.notLoginView = finder.castView(view, R.id.not_login_view, "field 'notLoginView'");
    view = finder.findRequiredView(source, R.id.user_avator, "field 'userAvator'");
    target.userAvator = finder.castView(view, R.id.user_avator, "field 'userAvator'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.user_id, "field 'userId'");
    target.userId = finder.castView(view, R.id.user_id, "field 'userId'");
    view = finder.findRequiredView(source, R.id.account_view, "field 'accountView'");
    // Plain View fields need no cast, so the found view is stored as is.
    target.accountView = view;
    view = finder.findRequiredView(source, R.id.device_list_view, "field 'deviceListView'");
    target.deviceListView = view;
    view = finder.findRequiredView(source, R.id.setting_view, "field 'settingView'");
    target.settingView = view;
    view = finder.findRequiredView(source, R.id.bottom_divider, "field 'bottomDivider'");
    target.bottomDivider = view;
  }

  @Override
  public void unbind(final T target) {
    // Every bound field is nulled. ThorSettingFragment tests notLoginView for null to tell that
    // its views are gone.
    target.loginBtn = null;
    target.notLoginView = null;
    target.userAvator = null;
    target.userName = null;
    target.userId = null;
    target.accountView = null;
    target.deviceListView = null;
    target.settingView = null;
    target.bottomDivider = null;
  }
}
