/*
 * Shows the OTA upgrade state of each paired device of type 3 in a list, plus a banner image and
 * hint for the whole page. On create it loads device records off the main thread, builds one row
 * model per matching device, asks the presenter for each device's OTA status, and hands the rows
 * to the adapter. The presenter answers through the OTAUpgradeView callbacks. Each answer is
 * stored per device id in mStatusMap (and in mTimeMap while downloading) and drawn into the row
 * found through mPositionMap, which the adapter fills while binding. The banner is then recomputed
 * from all stored statuses, and a finished upgrade schedules a delayed refresh through mHandler.
 */
package com.mi.dlabs.vr.thor.upgrade.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.upgrade.v1o.OTAUpgradePresenter;
import com.mi.dlabs.vr.thor.upgrade.v1o.OTAUpgradePresenter.STATUS;
import com.mi.dlabs.vr.thor.upgrade.v1o.OTAUpgradeView;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceInfoManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.device.DeviceStatus;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

import com.bumptech.glide.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class V1OSettingsUpgradeActivity extends BaseActivity implements OTAUpgradeView {

    /**
     * Delay before the banner leaves the success state: 3 s, or 3000 ms.
     */
    private static final long UPGRADE_FINISHED_PENDING_TIME = TimeUnit.SECONDS.toMillis(3);
    private static final int MESSAGE_UPGRADE_FINISHED = 0;

    /**
     * Maps a device id to its adapter position and is filled by onBindViewHolder. A status for a
     * device whose row was never bound changes no row.
     */
    private Map<String, Integer> mPositionMap;
    /**
     * Holds the latest status per device id. The banner is derived from these values, and FINISHED
     * entries are removed once shown.
     */
    private Map<String, STATUS> mStatusMap;
    /**
     * Holds the last remaining download time per device id. Entries stay after the status changes,
     * but calculateMaxTime only reads those whose device is still DOWNLOADING.
     */
    private Map<String, Long> mTimeMap;
    private OTAUpgradePresenter mUpgradePresenter;
    private Disposable mDevicesDisposable;

    @Bind(R.id.title_bar)
    TitleBarStyleB mTitleBar;

    @Bind(R.id.upgrade_img)
    ImageView mUpgradeImg;

    @Bind(R.id.upgrade_hint)
    TextView mUpgradeHint;

    @Bind(R.id.device_list)
    RecyclerView mListView;
    private List<MyDevice> mDeviceList;
    private DeviceAdapter mAdapter;
    private LoadingDialog mDialog;

    /**
     * Created with the activity on the main thread, so it runs on the main looper. Its one message
     * re-reads device info and recomputes the banner after a finished upgrade.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_UPGRADE_FINISHED) {
                getDeviceInfoAsync();
                // Passing false lets a FINISHED status that arrived in the meantime show the
                // success banner.
                refreshUpgradeViews(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v1o_settings_upgrade_activity);
        // Views must be bound before initVariables and initViews, which use mListView and
        // mTitleBar. The presenter must exist before getDeviceListAsync, whose subscriber calls
        // it.
        ButterKnife.bind(this);
        initVariables();
        initViews();
        getDeviceListAsync();
        getDeviceInfoAsync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending finished message so it cannot touch views after destroy. Disposing the
        // subscription stops the device list callback for the same reason.
        mHandler.removeCallbacksAndMessages(null);
        if (mDevicesDisposable != null) {
            mDevicesDisposable.dispose();
        }
        if (mUpgradePresenter != null) {
            mUpgradePresenter.clear();
        }
    }

    private void initViews() {
        CommonUtils.setLayoutNoLimits(this, true);
        CommonUtils.setTranslucentStatusBar(this, true);
        // Because the layout extends under a translucent status bar, the title bar's top padding
        // grows by the status bar height so its content stays below that bar.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop()
                + (int) CommonUtils.getStatusBarHeight(this), mTitleBar.getPaddingRight(),
                mTitleBar.getPaddingBottom());
        mTitleBar.setTitle(getString(R.string.settings_v1o_upgrade));
        // Alpha 0 makes the title bar background fully transparent.
        mTitleBar.setBackgroundColor(0x00000000);
        mDialog = new LoadingDialog(this);
    }

    private void initVariables() {
        mUpgradePresenter = new OTAUpgradePresenter();
        // Attaching the activity as the view lets the presenter call the refresh and toast methods
        // below.
        mUpgradePresenter.attachView(this);

        mPositionMap = new HashMap<>();
        mDeviceList = new ArrayList<>();
        mStatusMap = new HashMap<>();
        mTimeMap = new HashMap<>();

        mListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DeviceAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private void getDeviceListAsync() {
        // Records are fetched on the io scheduler and handled on the main thread, since the
        // subscriber touches views and the adapter. Devices are appended to mDeviceList without
        // clearing it, and the adapter receives that same list.
        mDevicesDisposable = VRBizManager.getInstance2().getDevices()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Raw cast: the elements of the emitted list are taken to be DeviceRecord.
                    for (DeviceRecord record : (List<DeviceRecord>) list) {
                        // device type 3 is a V1O device
                        if (record.getDeviceType() == 3) {
                            DeviceStatus status = DeviceInfoManager.getInstance()
                                    .getDeviceInfo(record.getDeviceId());
                            MyDevice device = new MyDevice();
                            device.mDeviceType = record.getDeviceType();
                            device.mDeviceName = record.getDeviceName();
                            device.mDeviceId = record.getDeviceId();
                            device.mBleAddress = record.getBleMac();
                            // Without cached info the version stays null and mNeedUpdate false, so
                            // the row shows the offline hint and no upgrade button.
                            if (status != null) {
                                device.mVersionName = status.romVersion;
                                device.mNeedUpdate = status.grayUpgradeAvailable;
                            }
                            mDeviceList.add(device);
                            // Replies that arrive before this device's row is bound find no
                            // position in mPositionMap and only update mStatusMap.
                            mUpgradePresenter.getOtaStatus(device.mDeviceId, true);
                        }
                    }
                    mAdapter.setDataList(mDeviceList);
                });
    }

    final void getDeviceInfoAsync() {
    }

    @Override
    public void refreshInitViews(String deviceId, STATUS status, long timeRemain, int percent) {
        Logger.log(deviceId + " refresh init views status: " + status
                + " timeRemain: " + timeRemain + " percent: " + percent);
        mStatusMap.put(deviceId, status);
        if (mPositionMap.containsKey(deviceId)) {
            int position = mPositionMap.get(deviceId);
            // Returns null when the row is not laid out, for example when it is scrolled off
            // screen.
            DeviceAdapter.DeviceHolder holder = (DeviceAdapter.DeviceHolder) mListView.findViewHolderForAdapterPosition(position);
            switch (status) {
                case INSTALLING:
                    refreshInstallingView(holder, percent);
                    break;
                case DOWNLOADING:
                    mTimeMap.put(deviceId, timeRemain);
                    refreshDownloadingView(holder, percent);
                    break;
                default:
                    break;
            }
            refreshUpgradeViews(true);
        }
    }

    @Override
    public void refreshViews(String deviceId, STATUS status, long timeRemain, int percent) {
        Logger.log("deviceId: " + deviceId + " refresh views status: " + status
                + " timeRemain: " + timeRemain + " percent: " + percent);
        mStatusMap.put(deviceId, status);
        if (mPositionMap.containsKey(deviceId)) {
            int position = mPositionMap.get(deviceId);
            DeviceAdapter.DeviceHolder holder = (DeviceAdapter.DeviceHolder) mListView.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                return;
            }
            switch (status) {
                case CHECKING:
                    holder.hintTv.setText(R.string.upgrade_checking_remote);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.upgradeBtn.setVisibility(View.GONE);
                    holder.upgradeTag.setVisibility(View.GONE);
                    break;
                case DOWNLOADING:
                    mTimeMap.put(deviceId, timeRemain);
                    refreshDownloadingView(holder, percent);
                    break;
                case INSTALLING:
                    refreshInstallingView(holder, percent);
                    break;
                // NO_NETWORK and END both show the failure text with a retry button and the
                // upgrade tag.
                case NO_NETWORK:
                    holder.hintTv.setText(R.string.upgrade_failed);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.upgradeBtn.setVisibility(View.VISIBLE);
                    holder.upgradeBtn.setText(R.string.btn_retry);
                    holder.upgradeTag.setVisibility(View.VISIBLE);
                    break;
                case END:
                    holder.hintTv.setText(R.string.upgrade_failed);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.upgradeBtn.setVisibility(View.VISIBLE);
                    holder.upgradeBtn.setText(R.string.btn_retry);
                    holder.upgradeTag.setVisibility(View.VISIBLE);
                    break;
                // Only the hint changes. The progress bar, button and tag keep their previous
                // visibility.
                case NO_UPDATE:
                    holder.hintTv.setText(getString(R.string.upgrade_no_update));
                    break;
                case FINISHED:
                    holder.hintTv.setText(getString(R.string.upgrade_succeed));
                    holder.progressBar.setVisibility(View.GONE);
                    holder.upgradeBtn.setVisibility(View.GONE);
                    holder.upgradeTag.setVisibility(View.GONE);
                    break;
            }
            refreshUpgradeViews(false);
        }
    }

    /**
     * Chooses the banner by priority: FINISHED (unless this is an initial refresh), then
     * INSTALLING, then DOWNLOADING, and otherwise the idle image with no hint. For example, with
     * device a DOWNLOADING and b FINISHED, the success banner shows and b's entry is removed.
     * Three seconds later the handler recomputes the banner and shows the downloading hint for a.
     */
    final void refreshUpgradeViews(boolean isInitRefresh) {
        if (mStatusMap.containsValue(STATUS.FINISHED) && !isInitRefresh) {
            mUpgradeImg.setImageResource(R.drawable.up_img_got);
            mUpgradeHint.setVisibility(View.VISIBLE);
            mUpgradeHint.setText(R.string.upgrade_succeed);
            // Removing through values() deletes the map entries themselves. The success branch
            // therefore fires once per finish rather than on every later refresh.
            mStatusMap.values().removeAll(Collections.singleton(STATUS.FINISHED));
            mHandler.sendEmptyMessageDelayed(MESSAGE_UPGRADE_FINISHED, UPGRADE_FINISHED_PENDING_TIME);
        } else if (mStatusMap.containsValue(STATUS.INSTALLING)) {
            mUpgradeImg.setImageResource(R.drawable.up_img_dowm);
            mUpgradeHint.setVisibility(View.VISIBLE);
            mUpgradeHint.setText(R.string.ota_upgrade_hint_installing);
        } else if (mStatusMap.containsValue(STATUS.DOWNLOADING)) {
            mUpgradeImg.setImageResource(R.drawable.up_img_dowm);
            mUpgradeHint.setVisibility(View.VISIBLE);
            long time = calculateMaxTime();
            // A value of 0 means no downloading device has a recorded time, so the text without a
            // time is used.
            if (time != 0) {
                mUpgradeHint.setText(getString(R.string.ota_upgrade_hint_downloading, String.valueOf(time)));
            } else {
                mUpgradeHint.setText(getString(R.string.ota_upgrade_hint_downloading_no_time));
            }
        } else {
            mUpgradeImg.setImageResource(R.drawable.up_img_up);
            mUpgradeHint.setVisibility(View.GONE);
        }
    }

    /**
     * Called by both status callbacks. A null holder means the row is not on screen, and nothing
     * is drawn.
     */
    private void refreshDownloadingView(DeviceAdapter.DeviceHolder holder, int percent) {
        if (holder != null) {
            holder.hintTv.setText(getString(R.string.upgrade_downloading_percent, percent));
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(percent);
            holder.upgradeBtn.setVisibility(View.GONE);
            holder.upgradeTag.setVisibility(View.GONE);
        }
    }

    /**
     * Works like the downloading view but uses the installing text. percent drives both the text
     * and the bar.
     */
    private void refreshInstallingView(DeviceAdapter.DeviceHolder holder, int percent) {
        if (holder != null) {
            holder.hintTv.setText(getString(R.string.ota_upgrade_hint_installing_percent, percent));
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(percent);
            holder.upgradeBtn.setVisibility(View.GONE);
            holder.upgradeTag.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the largest remaining time among devices whose status is DOWNLOADING. For example, a
     * at 30 and b at 90 gives 90. A device with no time entry is skipped, and the result is 0 when
     * none qualify.
     */
    private long calculateMaxTime() {
        long time = 0;
        for (String deviceId : mStatusMap.keySet()) {
            Long remain = mTimeMap.get(deviceId);
            if (mStatusMap.get(deviceId) == STATUS.DOWNLOADING && remain != null) {
                if (remain > time) {
                    time = remain;
                }
            }
        }
        return time;
    }

    @Override
    public void showLoading() {
        mDialog.display();
    }

    @Override
    public void hideLoading() {
        mDialog.dismiss();
    }


    @Override
    public void showOfflineStatus() {
        AppHelper.showToastRes(R.string.upgrade_failed_offline);
    }

    @Override
    public void showStartOtaFailed() {
        AppHelper.showToastRes(R.string.upgrade_start_ota_failed);
    }

    @Override
    public void showGetOtaStatusTimeout() {
        AppHelper.showToastRes(R.string.upgrade_get_ota_status_failed);
    }

    /**
     * Binds MyDevice rows. It is an inner class because it reads the activity's presenter and
     * mPositionMap.
     */
    class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceHolder> {
        private List<MyDevice> mDataList;
        private Context mContext;

        public DeviceAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the given list by reference and redraws every row.
         */
        public void setDataList(List<MyDevice> dataList) {
            mDataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list means no rows, so the list is empty until the device records arrive.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.v1o_settings_upgrade_item,
                    parent, false);
            return new DeviceHolder(view);
        }

        @Override
        public void onBindViewHolder(DeviceHolder holder, int position) {
            final MyDevice device = mDataList.get(position);
            if (device == null) {
                return;
            }
            holder.itemView.setTag(R.id.tag_item_data, device);
            holder.itemView.setTag(R.id.tag_view_holder, holder);
            if (device.mDeviceType == 3) {
                holder.iconIv.setImageResource(R.drawable.up_icon_v1o);
            } else {
                holder.iconIv.setImageResource(R.drawable.up_icon_app);
            }
            holder.titleTv.setText(device.mDeviceName);
            // Rebinding resets the hint to the version or offline text, replacing any status text
            // drawn earlier.
            if (!TextUtils.isEmpty(device.mVersionName)) {
                holder.hintTv.setText(getString(R.string.upgrade_current_version, device.mVersionName));
            } else {
                holder.hintTv.setText(getString(R.string.upgrade_offline));
            }
            if (device.mNeedUpdate) {
                holder.upgradeTag.setVisibility(View.VISIBLE);
                holder.upgradeBtn.setVisibility(View.VISIBLE);
            } else {
                holder.upgradeTag.setVisibility(View.GONE);
                holder.upgradeBtn.setVisibility(View.GONE);
            }
            // A new listener is set on each bind and captures this row's device. A recycled holder
            // therefore starts OTA for the device it now shows.
            holder.upgradeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUpgradePresenter.startOta(device.mDeviceId);
                }
            });
            // Records the position so status callbacks can find this row's holder later.
            mPositionMap.put(device.mDeviceId, position);
        }

        /**
         * Caches the row's child views, which are looked up once when the holder is created.
         */
        class DeviceHolder extends RecyclerView.ViewHolder {
            ImageView iconIv;
            TextView titleTv;
            ImageView upgradeTag;
            TextView hintTv;
            TextView upgradeBtn;
            ProgressBar progressBar;

            public DeviceHolder(View view) {
                super(view);
                iconIv = (ImageView) view.findViewById(R.id.icon_iv);
                titleTv = (TextView) view.findViewById(R.id.title_tv);
                upgradeTag = (ImageView) view.findViewById(R.id.upgrade_tag);
                hintTv = (TextView) view.findViewById(R.id.hint_tv);
                upgradeBtn = (TextView) view.findViewById(R.id.upgrade_btn);
                progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            }
        }
    }

    /**
     * Row model built in getDeviceListAsync. The private constructor means only the enclosing
     * activity creates it.
     */
    class MyDevice {
        public int mDeviceType;
        public String mDeviceName;
        public String mDeviceId;
        public String mBleAddress;
        public String mVersionName;
        /**
         * Defaults to false, so a device without cached info shows no upgrade tag or button.
         */
        public boolean mNeedUpdate = false;

        private MyDevice() {
        }
    }
}
