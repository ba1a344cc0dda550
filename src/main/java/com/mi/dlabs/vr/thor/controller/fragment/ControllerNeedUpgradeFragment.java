/*
 * Asks the user whether to upgrade the controller. The host activity is taken as an
 * OnStatusChangedListener in onAttach. It receives UPGRADING when upgrade is tapped and
 * UPGRADE_CANCELLED when cancel is tapped, so the host decides the next screen. Views are bound in
 * onCreateView and released in onDestroyView, and the listener is dropped in onDetach.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.controller.ControllerSettingActivity;
import com.mi.dlabs.vr.thor.controller.interfaces.OnStatusChangedListener;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerNeedUpgradeFragment extends BaseFragment {
    @Bind(R.id.upgrade_btn)
    CustomTextView mUpgradeBtn;
    @Bind(R.id.cancel_btn)
    CustomTextView mCancelBtn;

    private OnStatusChangedListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host is not an OnStatusChangedListener, the cast error is only logged and
            // mListener is left null.
            mListener = (OnStatusChangedListener) getActivity();
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.controller_need_upgrade_fragment, container, false);
        // Must run before initViews, which puts handlers on the bound buttons.
        ButterKnife.bind(this, rootView);

        initViews();

        return rootView;
    }

    private void initViews() {
        // Both handlers call mListener directly, so they rely on the host implementing the
        // interface.
        mUpgradeBtn.setOnClickListener(v -> mListener.onStatusChanged(ControllerSettingActivity.STATUS.UPGRADING));
        mCancelBtn.setOnClickListener(v -> mListener.onStatusChanged(ControllerSettingActivity.STATUS.UPGRADE_CANCELLED));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener ends the fragment's reference to the activity after detach.
        mListener = null;
    }
}
