/*
 * A vertical strip, built in code, with a hint line above a horizontal progress bar.
 * startGetOtaStatus starts the upgrade manager, and status events posted on the default EventBus
 * reach the bar only while it is attached to a window. A downloading or installing status fills in
 * the hint and progress and shows the strip; any other status hides it.
 */
package com.mi.dlabs.vr.thor.upgrade.v1o;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.upgrade.OTAStatusChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * The main screen's strip that follows the current headset's system update: it starts the status
 * polling and shows the download or install progress while one runs, and hides otherwise.
 */
public class OTAUpgradeBar extends LinearLayout {

    private final TextView hintView;
    private final ProgressBar progressBar;

    public OTAUpgradeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        hintView = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 makes each event's progress a percentage: for example, progress 42 fills
        // 42% of the bar.
        progressBar.setMax(100);
        addView(hintView);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void startGetOtaStatus() {
        VRBizManager.getInstance2().getUpgradeManager().start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so a detached bar gets no status events and the bus no
        // longer holds it after unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * The MainThread suffix makes EventBus deliver this on the UI thread, so the views can be
     * changed here directly.
     */
    public void onEventMainThread(OTAStatusChangeEvent event) {
        switch (event.status) {
            case DOWNLOADING:
                // The downloading hint has no number; only the bar shows how far the download is.
                show(getContext().getString(R.string.ota_upgrade_hint_downloading_no_time), event.progress);
                break;
            case INSTALLING:
                // While installing, the same progress value also goes into the hint text.
                show(getContext().getString(R.string.ota_upgrade_hint_installing_percent, event.progress),
                        event.progress);
                break;
            default:
                // Hiding leaves the hint and progress at their last values until the next show
                // replaces them.
                setVisibility(GONE);
                break;
        }
    }

    private void show(String hint, int progress) {
        hintView.setText(hint);
        progressBar.setProgress(progress);
        setVisibility(VISIBLE);
    }
}
