/*
 * Wires SupportedModelActivity's two button fields to views from its layout: bind looks up each id
 * as a required view and casts it into the field, and unbind sets both fields back to null.
 */
package com.mi.dlabs.vr.thor.init.v1;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;

public class SupportedModelActivity$$ViewBinder<T extends SupportedModelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buy_btn, "field 'buyBtn'");
    target.buyBtn = finder.castView(view, R.id.buy_btn, "field 'buyBtn'");
    view = finder.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn'");
    target.confirmBtn = finder.castView(view, R.id.confirm_btn, "field 'confirmBtn'");
  }

  @Override public void unbind(T target) {
    target.buyBtn = null;
    target.confirmBtn = null;
  }
}
