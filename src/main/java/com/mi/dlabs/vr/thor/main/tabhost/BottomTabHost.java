/*
 * Bottom tab host that inflates its own layout, keeps references to a blur view and an OTA upgrade
 * bar found in it, and posts a CurrentTabChangedEvent on the default EventBus whenever the
 * selected tab actually changes.
 */
package com.mi.dlabs.vr.thor.main.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.upgrade.v1o.OTAUpgradeBar;
import com.mi.dlabs.vr.vrbiz.event.CurrentTabChangedEvent;

import de.greenrobot.event.EventBus;

import eightbitlab.com.blurview.BlurView;

public class BottomTabHost extends CustomTabHost {


    /**
     * Set in inflateView, which runs inside the superclass constructor; an initializer on these
     * fields would run after that and overwrite the found views.
     */
    private OTAUpgradeBar mOtaBar;
    private BlurView mBlurView;

    public  BottomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View inflateView() {
        View view = inflate(getContext(), R.layout.bottom_tab_host, this);

        mBlurView = (BlurView) view.findViewById(R.id.blur_view);
        mOtaBar = (OTAUpgradeBar) view.findViewById(R.id.ota_bar);

        return view;
    }

    @Override
    protected void switchTab(int postion) {
        // The check runs before super.switchTab updates mCurrentTab, so getCurrentTab still
        // returns the tab being left.
        if (getCurrentTab() != postion) {
            EventBus.getDefault().post(new CurrentTabChangedEvent(postion));
        }

        super.switchTab(postion);
    }

    public BlurView getBlurView(){
        return mBlurView;
    }
    public OTAUpgradeBar getOtaBar() {
        return mOtaBar;
    }
}
