/*
 * Binds the retry and cancel views of a ControllerScanningFailedFragment from its inflated layout
 * and nulls them on unbind. bind must run before the fragment uses either field, and
 * findRequiredView fails if either id is missing from the layout.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerScanningFailedFragment$$ViewBinder<T extends ControllerScanningFailedFragment> implements ButterKnife.ViewBinder<T> {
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
    // Nulls both fields so the fragment no longer holds views from the destroyed layout.
    target.mRetryBtn = null;
    target.mCancelBtn = null;
  }
}
