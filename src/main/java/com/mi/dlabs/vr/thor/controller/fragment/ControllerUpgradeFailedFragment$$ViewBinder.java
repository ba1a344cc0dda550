/*
 * Binds the retry and cancel views of a ControllerUpgradeFailedFragment from its inflated layout
 * and nulls them on unbind. Binding fails if either id is absent, so the layout must contain both.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerUpgradeFailedFragment$$ViewBinder<T extends ControllerUpgradeFailedFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.retry_btn, "field 'mRetryBtn'");
    target.mRetryBtn = finder.castView(view, R.id.retry_btn, "field 'mRetryBtn'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn'");
    target.mCancelBtn = finder.castView(view, R.id.cancel_btn, "field 'mCancelBtn'");
  }

  @Override
  public void unbind(T target) {
    // Runs when the fragment calls ButterKnife.unbind, which it does in onDestroy.
    target.mRetryBtn = null;
    target.mCancelBtn = null;
  }
}
