/*
 * Connects the five views of the pay settings screen to the activity's fields by id: the title
 * bar, the list and the three binding hint views. unbind clears all of them.
 */
package com.mi.dlabs.vr.thor.settings.pay;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class PaySettingActivity$$ViewBinder<T extends PaySettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.bind_title, "field 'mBindTitle'");
    target.mBindTitle = finder.castView(view, R.id.bind_title, "field 'mBindTitle'");
    view = finder.findRequiredView(source, R.id.bind_hint_1, "field 'mBindHint1'");
    target.mBindHint1 = finder.castView(view, R.id.bind_hint_1, "field 'mBindHint1'");
    view = finder.findRequiredView(source, R.id.bind_hint, "field 'mBindHint'");
    target.mBindHint = finder.castView(view, R.id.bind_hint, "field 'mBindHint'");
  }

  /**
   * Drops every view reference so the activity keeps none of them after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mListView = null;
    target.mBindTitle = null;
    target.mBindHint1 = null;
    target.mBindHint = null;
  }
}
