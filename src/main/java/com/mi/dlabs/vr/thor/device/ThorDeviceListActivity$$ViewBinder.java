/*
 * Connects ThorDeviceListActivity's four view fields to its layout. bind looks up each id in
 * source through the finder, fails if the view is absent, casts it to the field's type and assigns
 * it. unbind sets the same fields back to null.
 */
package com.mi.dlabs.vr.thor.device;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;

public class ThorDeviceListActivity$$ViewBinder<T extends com.mi.dlabs.vr.thor.device.ThorDeviceListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string names the target field and is used in the error raised when that
    // view is missing.
    view = finder.findRequiredView(source, R.id.close_btn, "field 'mCloseBtn'");
    target.mCloseBtn = finder.castView(view, R.id.close_btn, "field 'mCloseBtn'");
    view = finder.findRequiredView(source, R.id.device_list, "field 'mDeviceList'");
    target.mDeviceList = finder.castView(view, R.id.device_list, "field 'mDeviceList'");
    view = finder.findRequiredView(source, R.id.add_device_area, "field 'mAddDeviceArea'");
    target.mAddDeviceArea = finder.castView(view, R.id.add_device_area, "field 'mAddDeviceArea'");
    // mDivider is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
  }

  @Override public void unbind(T target) {
    target.mCloseBtn = null;
    target.mDeviceList = null;
    target.mAddDeviceArea = null;
    target.mDivider = null;
  }
}
