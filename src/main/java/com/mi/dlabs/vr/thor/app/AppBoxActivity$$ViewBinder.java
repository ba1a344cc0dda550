/*
 * Butter Knife binder for AppBoxActivity. bind looks up four views in the source by id, casts each
 * to its field's type and stores it on the activity. unbind nulls the same four fields, so it
 * should run once the views are no longer needed.
 */
package com.mi.dlabs.vr.thor.app;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.component.carousel.BannerIndicateView;

public class AppBoxActivity$$ViewBinder<T extends AppBoxActivity> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout has no view with this
    // id, and castView fails the same way if the view is not of the field's type.
    view = (View) finder.findRequiredView(source, R.id.box_viewpager, "field 'mBoxViewPager'");
    target.mBoxViewPager = (ViewPager) finder.castView(view, R.id.box_viewpager, "field 'mBoxViewPager'");
    view = (View) finder.findRequiredView(source, R.id.receive_button, "field 'mReceiveButton'");
    target.mReceiveButton = (TextView) finder.castView(view, R.id.receive_button, "field 'mReceiveButton'");
    view = (View) finder.findRequiredView(source, R.id.indicator, "field 'mIndicateView'");
    target.mIndicateView = (BannerIndicateView) finder.castView(view, R.id.indicator, "field 'mIndicateView'");
    view = (View) finder.findRequiredView(source, R.id.total_price, "field 'mTotalPriceTv'");
    target.mTotalPriceTv = (TextView) finder.castView(view, R.id.total_price, "field 'mTotalPriceTv'");
  }

  @Override public void unbind(T target) {
    target.mBoxViewPager = null;
    target.mReceiveButton = null;
    target.mIndicateView = null;
    target.mTotalPriceTv = null;
  }
}
