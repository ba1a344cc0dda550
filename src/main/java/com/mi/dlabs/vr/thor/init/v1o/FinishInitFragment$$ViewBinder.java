/*
 * Binds the four views FinishInitFragment marks with @Bind. bind finds each id in the source view,
 * casts it to the field's declared type and stores it on the target. unbind sets the same four
 * fields back to null.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class FinishInitFragment$$ViewBinder<T extends FinishInitFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field name when the id is absent, so a layout
    // without one of these views fails at bind time.
    view = finder.findRequiredView(source, R.id.finish_title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.finish_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.init_finish_iv, "field 'mCircle'");
    target.mCircle = finder.castView(view, R.id.init_finish_iv, "field 'mCircle'");
    view = finder.findRequiredView(source, R.id.init_finish_get, "field 'mGetIv'");
    target.mGetIv = finder.castView(view, R.id.init_finish_get, "field 'mGetIv'");
    view = finder.findRequiredView(source, R.id.btn, "field 'mBtn'");
    target.mBtn = finder.castView(view, R.id.btn, "field 'mBtn'");
  }

  @Override public void unbind(T target) {
    target.mTitleTv = null;
    target.mCircle = null;
    target.mGetIv = null;
    target.mBtn = null;
  }
}
