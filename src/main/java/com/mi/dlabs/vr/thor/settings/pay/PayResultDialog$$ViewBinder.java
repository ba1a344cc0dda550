/*
 * Connects the two views of a PayResultDialog's layout to its fields: bind looks up the icon and
 * title by id and casts them, failing if either is absent, and unbind clears both references
 * again.
 */
package com.mi.dlabs.vr.thor.settings.pay;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class PayResultDialog$$ViewBinder<T extends PayResultDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'mIconIv'");
    target.mIconIv = finder.castView(view, R.id.icon_iv, "field 'mIconIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.title_tv, "field 'mTitleTv'");
  }

  /**
   * Nulls both view fields so the dialog no longer holds views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.mIconIv = null;
    target.mTitleTv = null;
  }
}
