/*
 * Binds the four views of the upgrade dialog layout into fields of the activity, and clears those
 * fields again. bind looks up each view by id as a required view, so a missing view fails with the
 * quoted field name in its message. It then casts the view to the field's type. unbind nulls the
 * same four fields.
 */
package com.mi.dlabs.vr.thor.upgrade.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class UpgradeDialogActivity$$ViewBinder<T extends com.mi.dlabs.vr.thor.upgrade.activity.UpgradeDialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.finish_btn, "field 'mFinishBtn'");
    target.mFinishBtn = finder.castView(view, R.id.finish_btn, "field 'mFinishBtn'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.title_tv, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    // The layout id download_btn is bound to the field mUpgradeBtn, so the id and field names
    // differ here.
    view = finder.findRequiredView(source, R.id.download_btn, "field 'mUpgradeBtn'");
    target.mUpgradeBtn = finder.castView(view, R.id.download_btn, "field 'mUpgradeBtn'");
  }

  /**
   * Nulling the fields drops the activity's references to the views once the binding is released.
   */
  @Override public void unbind(T target) {
    target.mFinishBtn = null;
    target.mTitleTv = null;
    target.mContent = null;
    target.mUpgradeBtn = null;
  }
}
