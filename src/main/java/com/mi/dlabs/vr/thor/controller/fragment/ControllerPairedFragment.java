/*
 * Shows the controller that is already paired, with its name and version, plus find and change
 * buttons. The owner calls setPairedNameAndVersion before the view is created, and initViews then
 * copies the stored text into the bound views. Each button records a statistics event and asks the
 * host activity, taken as an OnStatusChangedListener in onAttach, to switch to the FINDING or
 * SCANNING status.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.controller.ControllerSettingActivity;
import com.mi.dlabs.vr.thor.controller.interfaces.OnStatusChangedListener;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerPairedFragment extends BaseFragment {

    @Bind(R.id.paired_name)
    CustomTextView mPairedName;
    @Bind(R.id.find_btn)
    CustomTextView mFindBtn;
    @Bind(R.id.change_btn)
    CustomTextView mChangeBtn;
    @Bind(R.id.paired_version)
    CustomTextView mPairedVersion;

    private OnStatusChangedListener mListener;
    private String mName;
    private String mVersion;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host activity does not implement the listener, the cast failure is only
            // logged and mListener stays null.
            mListener = (OnStatusChangedListener) getActivity();
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.controller_paired_fragment, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, so the fragment keeps no view references once its
        // view is gone.
        ButterKnife.unbind(this);
    }

    private void initViews() {
        // A null or empty name leaves the layout's default text in place.
        if (mName != null && !TextUtils.isEmpty(mName)) {
            mPairedName.setText(mName);
        }
        if (mVersion != null && !TextUtils.isEmpty(mVersion)) {
            // The version is passed as the format argument of the controller_version string
            // resource.
            mPairedVersion.setText(getResources().getString(R.string.controller_version, mVersion));
        }
        mFindBtn.setOnClickListener(v -> {
            StatisticsHelper.recordEvent("category_stat_count", "key_settings_controller_find_btn");
            mListener.onStatusChanged(ControllerSettingActivity.STATUS.FINDING);
        });
        mChangeBtn.setOnClickListener(v -> {
            StatisticsHelper.recordEvent("category_stat_count", "key_settings_controller_change_btn");
            mListener.onStatusChanged(ControllerSettingActivity.STATUS.SCANNING);
        });
    }

    /**
     * This only stores the values and does not touch views that already exist, so it must run
     * before onCreateView for the text to show.
     */
    public void setPairedNameAndVersion(String name, String version) {
        this.mName = name;
        this.mVersion = version;
    }
}
