/*
 * Connects a WIFIConnectFragment's view fields to its inflated layout. bind looks up each id in
 * the source, casts the view and assigns it to the matching field, and unbind clears those same
 * fields. The two methods must stay paired: every field set in bind is nulled in unbind, so after
 * unbind the fragment holds no reference to the old views. bind must run only after the layout
 * exists, because every lookup is required, and a missing id throws instead of leaving the field
 * null.
 */
package com.mi.dlabs.vr.thor.init.v1o;

import android.view.View;

import butterknife.ButterKnife;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.airbnb.lottie.LottieAnimationView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomEditText;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;
import com.mi.dlabs.vr.thor.R;

@SuppressWarnings("unchecked")
public class WIFIConnectFragment$$ViewBinder<T extends com.mi.dlabs.vr.thor.init.v1o.WIFIConnectFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * The target's fields are written directly, so they cannot be private on the fragment.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each line first looks up a required view and then casts it to the field's type. The
        // quoted description, for example field 'mConfirmBtn', names the field in the error raised
        // when the id is missing or the view has another type.
        target.mConfirmBtn = (CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn'"), R.id.confirm_btn, "field 'mConfirmBtn'");
        target.mLoadingView = (LottieAnimationView) finder.castView((View) finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'"), R.id.loading_view, "field 'mLoadingView'");
        target.mWifiContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.wifi_container, "field 'mWifiContainer'"), R.id.wifi_container, "field 'mWifiContainer'");
        target.mSsidIcon = (CustomImageView) finder.castView((View) finder.findRequiredView(source, R.id.wifi_ssid_icon, "field 'mSsidIcon'"), R.id.wifi_ssid_icon, "field 'mSsidIcon'");
        target.mWifiSsid = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.wifi_ssid, "field 'mWifiSsid'"), R.id.wifi_ssid, "field 'mWifiSsid'");
        // The cast here is to plain View, so any widget placed at wifi_ssid_container is accepted.
        // The same holds for user_divider below.
        target.mSsidContainer = (View) finder.castView((View) finder.findRequiredView(source, R.id.wifi_ssid_container, "field 'mSsidContainer'"), R.id.wifi_ssid_container, "field 'mSsidContainer'");
        target.mWifiDrop = (CustomImageView) finder.castView((View) finder.findRequiredView(source, R.id.wifi_drop, "field 'mWifiDrop'"), R.id.wifi_drop, "field 'mWifiDrop'");
        target.mUserContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.wifi_user_container, "field 'mUserContainer'"), R.id.wifi_user_container, "field 'mUserContainer'");
        target.mPasswordContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.wifi_password_container, "field 'mPasswordContainer'"), R.id.wifi_password_container, "field 'mPasswordContainer'");
        // The user-name and password fields are both CustomEditText, so a plain EditText at either
        // id fails the cast.
        target.mUserNameEdit = (CustomEditText) finder.castView((View) finder.findRequiredView(source, R.id.wifi_user, "field 'mUserNameEdit'"), R.id.wifi_user, "field 'mUserNameEdit'");
        target.mUserDivider = (View) finder.castView((View) finder.findRequiredView(source, R.id.user_divider, "field 'mUserDivider'"), R.id.user_divider, "field 'mUserDivider'");
        target.mDeleteBtn = (CustomImageView) finder.castView((View) finder.findRequiredView(source, R.id.wifi_user_delete, "field 'mDeleteBtn'"), R.id.wifi_user_delete, "field 'mDeleteBtn'");
        target.mPasswordEdit = (CustomEditText) finder.castView((View) finder.findRequiredView(source, R.id.wifi_password, "field 'mPasswordEdit'"), R.id.wifi_password, "field 'mPasswordEdit'");
        // The password visibility control must be a ToggleButton or a subclass of it.
        target.mPasswordToggle = (ToggleButton) finder.castView((View) finder.findRequiredView(source, R.id.wifi_password_toggle, "field 'mPasswordToggle'"), R.id.wifi_password_toggle, "field 'mPasswordToggle'");
        target.mConnectFailedHint = (CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.connect_failed_hint, "field 'mConnectFailedHint'"), R.id.connect_failed_hint, "field 'mConnectFailedHint'");
        target.mRefreshBtn = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.refresh_btn, "field 'mRefreshBtn'"), R.id.refresh_btn, "field 'mRefreshBtn'");
        target.mCannotConnectTv = (CustomTextView) finder.castView((View) finder.findRequiredView(source, R.id.cannot_connect_tv, "field 'mCannotConnectTv'"), R.id.cannot_connect_tv, "field 'mCannotConnectTv'");
        // Each lookup is independent, so the order of these lines does not matter, but the first
        // failure stops the binding of every field after it.
        target.mTitleBar = (TitleBarStyleB) finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields lets the old view tree be released while the fragment lives on. Any
        // field added to bind must also be cleared here.
        target.mConfirmBtn = null;
        target.mLoadingView = null;
        target.mWifiContainer = null;
        target.mSsidIcon = null;
        target.mWifiSsid = null;
        target.mSsidContainer = null;
        target.mWifiDrop = null;
        target.mUserContainer = null;
        target.mPasswordContainer = null;
        target.mUserNameEdit = null;
        target.mUserDivider = null;
        target.mDeleteBtn = null;
        target.mPasswordEdit = null;
        target.mPasswordToggle = null;
        target.mConnectFailedHint = null;
        target.mRefreshBtn = null;
        target.mCannotConnectTv = null;
        // After unbind, these fields read null until bind runs again, so fragment code that may
        // run after unbind has to check them first.
        target.mTitleBar = null;
    }
}
