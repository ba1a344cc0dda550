/*
 * Shows the screen for a failed controller scan and routes its two buttons. Retry reports the
 * SCANNING status to the hosting activity through OnStatusChangedListener, and cancel triggers the
 * activity's back action directly. The listener is taken from the activity in onAttach and dropped
 * in onDetach. The button fields are bound in onCreateView and unbound in onDestroyView.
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

public class ControllerScanningFailedFragment extends BaseFragment {

    private OnStatusChangedListener mListener;

    @Bind(R.id.retry_btn)
    CustomTextView mRetryBtn;

    @Bind(R.id.cancel_btn)
    CustomTextView mCancelBtn;

    public ControllerScanningFailedFragment() {
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // If the host activity does not implement the listener, the cast failure is only logged
        // and mListener stays null, so retry clicks then do nothing.
        try {
            mListener = (OnStatusChangedListener) getActivity();
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.controller_scanning_failed_fragment, container, false);
        // Binding must come before initViews, which dereferences the bound buttons.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    protected void initViews() {
        mRetryBtn.setOnClickListener(v -> {
            if(mListener != null) {
                mListener.onStatusChanged(ControllerSettingActivity.STATUS.SCANNING);
            }
        });

        mCancelBtn.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
