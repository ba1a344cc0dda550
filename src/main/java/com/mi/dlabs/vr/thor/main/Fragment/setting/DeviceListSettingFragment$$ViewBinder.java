/*
 * Looks up six views by id in the given source and stores each one, cast to its declared widget
 * type, in the matching field of a DeviceListSettingFragment. unbind sets those same six fields
 * back to null. The fragment calls ButterKnife.bind right after inflating its layout and
 * ButterKnife.unbind in onDestroyView, so the fields hold views only between those two calls.
 */
package com.mi.dlabs.vr.thor.main.Fragment.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.mi.dlabs.vr.thor.R;

public class DeviceListSettingFragment$$ViewBinder<T extends DeviceListSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description naming the target field, which the finder uses in the error
    // it raises when the id is missing or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.device_List_fragment, "field 'deviceListFragment'");
    target.deviceListFragment = (RelativeLayout) finder.castView(view, R.id.device_List_fragment, "field 'deviceListFragment'");
    view = finder.findRequiredView(source, R.id.extend_btn, "field 'extendBtn'");
    target.extendBtn = (LottieAnimationView) finder.castView(view, R.id.extend_btn, "field 'extendBtn'");
    view = finder.findRequiredView(source, R.id.extend_view, "field 'extendView'");
    target.extendView = (LinearLayout) finder.castView(view, R.id.extend_view, "field 'extendView'");
    view = finder.findRequiredView(source, R.id.device_list, "field 'deviceList'");
    target.deviceList = (RecyclerView) finder.castView(view, R.id.device_list, "field 'deviceList'");
    view = finder.findRequiredView(source, R.id.add_device_area, "field 'addDeviceArea'");
    target.addDeviceArea = (RelativeLayout) finder.castView(view, R.id.add_device_area, "field 'addDeviceArea'");
    view = finder.findRequiredView(source, R.id.add_device_view, "field 'addDeviceView'");
    target.addDeviceView = (LinearLayout) finder.castView(view, R.id.add_device_view, "field 'addDeviceView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field lets the fragment's late callbacks test extendBtn or deviceList for
    // null to tell whether its views are still bound.
    target.deviceListFragment = null;
    target.extendBtn = null;
    target.extendView = null;
    target.deviceList = null;
    target.addDeviceArea = null;
    target.addDeviceView = null;
  }
}
