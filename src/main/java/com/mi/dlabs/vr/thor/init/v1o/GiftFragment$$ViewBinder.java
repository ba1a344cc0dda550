/*
 * Binds the five GiftFragment views marked with @Bind. Each id is found in the source view, cast
 * to the field's declared type and assigned, and a missing id makes findRequiredView throw with
 * the quoted field name. unbind sets the same five fields back to null.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.view.View;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class GiftFragment$$ViewBinder<T extends GiftFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.box_viewpager, "field 'mBoxViewPager'");
    target.mBoxViewPager = finder.castView(view, R.id.box_viewpager, "field 'mBoxViewPager'");
    view = finder.findRequiredView(source, R.id.receive_button, "field 'mReceiveButton'");
    target.mReceiveButton = finder.castView(view, R.id.receive_button, "field 'mReceiveButton'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicateView'");
    target.mIndicateView = finder.castView(view, R.id.indicator, "field 'mIndicateView'");
    view = finder.findRequiredView(source, R.id.app_box_hint, "field 'mBoxHint'");
    target.mBoxHint = finder.castView(view, R.id.app_box_hint, "field 'mBoxHint'");
    view = finder.findRequiredView(source, R.id.app_box_title, "field 'mBoxTitle'");
    target.mBoxTitle = finder.castView(view, R.id.app_box_title, "field 'mBoxTitle'");
  }

  @Override public void unbind(T target) {
    target.mBoxViewPager = null;
    target.mReceiveButton = null;
    target.mIndicateView = null;
    target.mBoxHint = null;
    target.mBoxTitle = null;
  }
}
