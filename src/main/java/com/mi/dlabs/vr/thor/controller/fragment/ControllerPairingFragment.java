/*
 * Shows the name of the controller that pairing is under way with.
 */
package com.mi.dlabs.vr.thor.controller.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class ControllerPairingFragment extends BaseFragment {

    String mName;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The name is read only once, here, so setName must be called before the view is created;
        // a later call only changes the field and leaves the shown text as it was.
        View view = inflater.inflate(R.layout.controller_pairing_fragment, container, false);
        ((CustomTextView)view.findViewById(R.id.found_name)).setText(mName);
        return view;
    }

    public void setName(String name) {
        mName = name;
    }
}
