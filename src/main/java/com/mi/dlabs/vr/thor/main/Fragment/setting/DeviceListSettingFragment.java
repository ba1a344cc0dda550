/*
 * Shows the account's devices as a collapsible list. Collapsed, it shows only the current device;
 * expanded, it shows all devices sorted with the current one first, and it animates the list
 * height and background alpha between one row and all rows. getDeviceListAsync loads the devices
 * on an io thread and hands them to the main thread, where refreshDataList rebuilds the display
 * from mDevices, mShowDeviceList and mIsFirstLoad. Background taps, the extend view and the add
 * area toggle mShowDeviceList; tapping the current device's row queries its live status, and
 * tapping any other row calls unbindDevice. EventBus events reset this state or reload the list,
 * with registration tied to onCreateView and onDestroyView.
 */
package com.mi.dlabs.vr.thor.main.Fragment.setting;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.event.LoginNeededEvent;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.device.ThorAddDeviceActivity;
import com.mi.dlabs.vr.thor.upgrade.v1o.DeviceAddedEvent;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceInfoManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.device.DeviceStatus;
import com.mi.dlabs.vr.vrbiz.event.CurrentDeviceChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.DeviceInfoRefreshEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceListSettingFragment extends BaseFragment {

    /**
     * Row height in the units passed to CommonUtils.activityDipToPx and contextDipToPx; also the unit for the margins in refreshViews and
     * the resize animations.
     */
    private static final int DEVICE_LIST_ITEM_HEIGHT = 54;
    /**
     * Length in milliseconds of each expand or shrink animation.
     */
    private static final int ANIMATION_DURATION = 300;

    @Bind(R.id.device_List_fragment)
    RelativeLayout deviceListFragment;
    @Bind(R.id.extend_btn)
    LottieAnimationView extendBtn;
    @Bind(R.id.extend_view)
    LinearLayout extendView;
    @Bind(R.id.device_list)
    RecyclerView deviceList;
    @Bind(R.id.add_device_area)
    RelativeLayout addDeviceArea;
    @Bind(R.id.add_device_view)
    LinearLayout addDeviceView;

    /**
     * Screen height minus two rows, computed once in initVariables; refreshViews compares the
     * total row height against it less further margins.
     */
    private int mScreenHeight;

    private DeviceAdapter mAdapter;
    private DeviceRecord mCurrentDevice;
    /**
     * Status text shown under the current device's row; onBindViewHolder reapplies it, so it
     * survives a rebind, and device change events reset it to empty.
     */
    private String mCurrentStatus = "";

    /**
     * Refilled in place on each load, so an adapter already holding this same list object sees the
     * new rows once it is next notified.
     */
    private List<DeviceRecord> mDevices = new ArrayList<>();

    /**
     * True while the list is expanded; each toggle flips it and then calls refreshDataList, which
     * reads it.
     */
    private boolean mShowDeviceList = false;
    /**
     * While true, the next collapsed display is drawn at once, without animation, and then the
     * flag is cleared; device change and add events set it again.
     */
    private boolean mIsFirstLoad = true;

    /**
     * Sorts for display: nulls first, then the current device, then by ascending bind time, so the
     * latest bind comes last; equal bind times put the higher device type first.
     */
    Comparator<DeviceRecord> mComparator = new Comparator<DeviceRecord>() {
        @Override
        public int compare(DeviceRecord r1, DeviceRecord r2) {
            // Default result, reached only when r1 was bound earlier than r2, which puts r1 first.
            int order = -1;
            if (r1 == null && r2 != null) {
                return -1;
            } else if (r1 != null && r2 == null) {
                return 1;
            } else if (r1 == null && r2 == null) {
                return 0;
            }

            // isCurrentDevice rereads the current device on each call, so the sort uses the device
            // that is current at sort time. Example: current bound at 200 and others at 100 and
            // 300 gives the order current, 100, 300.
            if (isCurrentDevice(r1) && !isCurrentDevice(r2)) {
                return -1;
            } else if (isCurrentDevice(r2) && !isCurrentDevice(r1)) {
                return 1;
            } else if (r1.getBindTime() > r2.getBindTime()) {
                return 1;
            } else if (r1.getBindTime() == r2.getBindTime()) {
                // Example: both bound at 100 with types 2 and 3, the type-3 record sorts first.
                return r1.getDeviceType() < r2.getDeviceType() ? 1 : (r1.getDeviceType() == r2.getDeviceType() ? 0 : -1);
            }
            return order;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_list_fragment, container, false);
        // Views must be bound before initVariables, which configures deviceList.
        ButterKnife.bind(this, view);
        initVariables();
        initViews();
        // No rows are set yet, so the adapter counts zero; setDataList runs refreshViews again
        // once rows exist.
        refreshViews();
        // The list arrives later on the main thread and is drawn by refreshDataList only if the
        // views are still bound then.
        getDeviceListAsync();
        getDeviceInfoAsync();
        // The check keeps a repeated onCreateView on the same fragment from registering twice,
        // which EventBus does not allow.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, and pending callbacks test extendBtn or
        // deviceList to skip their work.
        ButterKnife.unbind(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initVariables() {
        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
        // Example: with 162 px rows and a 1920 px screen, this gives 1920 - 2 * 162 = 1596.
        mScreenHeight = AppContextHolder.getScreenHeight() - CommonUtils.contextDipToPx(AppContextHolder.getContext(), DEVICE_LIST_ITEM_HEIGHT) * 2;
        mAdapter = new DeviceAdapter(getActivity());
        this.deviceList.setAdapter(mAdapter);
        this.deviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.deviceList.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void initViews() {
        // A press toggles the list only while the background is drawn with nonzero alpha, which
        // happens during and after expansion; otherwise the event is returned unhandled so it
        // passes on.
        this.deviceListFragment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && deviceListFragment.getBackground().getAlpha() != 0) {
                    mShowDeviceList = !mShowDeviceList;
                    refreshDataList();
                } else {
                    handled = false;
                }
                return handled;
            }
        });

        // Toggles first, so the display changes at once from the cached mDevices; the reload then
        // calls refreshDataList a second time with fresh data.
        this.extendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDeviceList = !mShowDeviceList;
                refreshDataList();
                getDeviceListAsync();

                if (mShowDeviceList) {
                    StatisticsHelper.recordEventWithContent("category_stat_count",
                            "key_device_list_extend_btn",
                            getResources().getString(R.string.stat_device_list_status_extend));
                } else {
                    StatisticsHelper.recordEventWithContent("category_stat_count",
                            "key_device_list_extend_btn",
                            getResources().getString(R.string.stat_device_list_status_shrink));
                }
            }
        });

        // Opens the add-device screen only for a logged-in account, passing true when mDevices
        // holds no type-2 device. In both cases the list then toggles, which collapses it when it
        // was expanded.
        this.addDeviceArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.recordEvent("category_stat_count", "key_device_list_add_btn");

                if (VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
                    boolean showAddForV3Device = !isV1DeviceExisted();
                    ThorAddDeviceActivity.openThorAddDeviceActivity(getActivity(), showAddForV3Device);
                } else {
                    EventBus.getDefault().post(new LoginNeededEvent());
                }
                mShowDeviceList = !mShowDeviceList;
                refreshDataList();
            }
        });
    }

    /**
     * When all rows would not fit, pins the add area to the bottom at one row high and places the
     * list between the extend view and the add area. Example: with 162 px rows, a 291 px margin,
     * 300 px of space and mScreenHeight 1596, the limit is 1005 px, so seven rows (1134) switch
     * the layout and six (972) do not. Below the limit the current layout params are left as they
     * are.
     */
    private void refreshViews() {
        int itemHeight = CommonUtils.activityDipToPx(this.getActivity(), DEVICE_LIST_ITEM_HEIGHT);
        int margin = CommonUtils.activityDipToPx(this.getActivity(), 97);
        int space = CommonUtils.activityDipToPx(this.getActivity(), 100);

        if (this.mAdapter.getItemCount() * itemHeight > mScreenHeight - margin - space) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.addDeviceArea.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, this.addDeviceArea.getId());
            params.addRule(RelativeLayout.BELOW, this.extendView.getId());
            this.deviceList.setLayoutParams(params);
        }
    }

    private void getDeviceListAsync() {
        // load the device list in the background, deliver it on the main thread
        VRBizManager.getInstance2().getDevices()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        // The raw Consumer receives Object, so this cast relies on getDevices
                        // emitting a list of DeviceRecord.
                        List<DeviceRecord> deviceList = (List<DeviceRecord>) o;
                        mDevices.clear();
                        mDevices.addAll(deviceList);

                        // After sorting, the current device is the first entry. The views are
                        // filled only while they are bound; a new view loads the list again.
                        Collections.sort(mDevices, mComparator);
                        if (extendBtn != null) {
                            refreshDataList();
                        }
                    }
                });
    }

    private void refreshDataList() {
        // With no devices only the add area shows: the extend button is hidden, the add view is
        // pinned left and centred vertically, and the background is fully transparent, so
        // background taps are ignored.
        if (mDevices.isEmpty()) {
            this.addDeviceArea.setVisibility(View.VISIBLE);
            this.extendBtn.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            this.addDeviceView.setLayoutParams(params);
            this.deviceListFragment.getBackground().setAlpha(0);
        } else {
            this.extendBtn.setVisibility(View.VISIBLE);
            this.extendBtn.setSelected(true);

            // With devices, no current device and the list collapsed, neither branch runs and only
            // the extend button is shown.
            if (mShowDeviceList) {
                this.extendBtn.setAnimation("animation-device-list-extend.json");
                this.extendBtn.setImageAssetsFolder("device-list-extend-images/");
                this.extendBtn.playAnimation();
                // The full list is set at once and again on the last frame; each set reruns
                // refreshViews.
                this.mAdapter.setDataList(mDevices);

                this.addDeviceArea.setVisibility(View.VISIBLE);

                // Animates a row count from 1 up to the device count. Each frame sets the list
                // height to that count times the row height and fades the background alpha from 0
                // to 255 over the same range. Example: with 3 devices and 162 px rows, the
                // midpoint 2.0 gives a height of 324 px and an alpha of (2-1)/(3-1)*255 = 127.
                final ValueAnimator animator = ValueAnimator.ofFloat(1f, (float) this.mDevices.size());
                animator.setDuration(ANIMATION_DURATION);
                animator.setRepeatCount(0);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Frames that come after the view went change nothing.
                        if (deviceList == null) {
                            return;
                        }
                        float cur = (float) animation.getAnimatedValue();
                        int height = (int) (cur * CommonUtils.activityDipToPx(getActivity(), DEVICE_LIST_ITEM_HEIGHT));

                        // rescale deviceList to show all available items
                        ViewGroup.LayoutParams params = deviceList.getLayoutParams();
                        params.height = height;
                        deviceList.setLayoutParams(params);

                        // With one device the range is 1 to 1, so this is 0f/0, which is NaN, and
                        // the int cast turns it into 0, leaving the background transparent.
                        int alpha = (int) ((cur - 1) / (mDevices.size() - 1) * 255);
                        deviceListFragment.getBackground().setAlpha(alpha);

                        // Exact equality holds on the frame that reports the end value, the full
                        // device count.
                        if (cur == mDevices.size()) {
                            mAdapter.setDataList(mDevices);
                        }
                    }
                });
            } else if (mCurrentDevice != null) {
                this.extendBtn.setAnimation("animation-device-list-shrink.json");
                this.extendBtn.playAnimation();

                // The add area shows only while the list is expanded or empty.
                this.addDeviceArea.setVisibility(View.GONE);

                // Collapsing animates from all rows down to one and fades alpha from 255 to 0. The
                // adapter switches to the single current device only on the last frame, so the
                // extra rows stay filled while the list shrinks.
                if (!mIsFirstLoad) {
                    final ValueAnimator animator = ValueAnimator.ofFloat((float) this.mDevices.size(), 1f);
                    animator.setDuration(ANIMATION_DURATION);
                    animator.setRepeatCount(0);
                    animator.setRepeatMode(ValueAnimator.RESTART);
                    animator.start();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (deviceList == null) {
                                return;
                            }
                            float cur = (float) animation.getAnimatedValue();
                            int height = (int) (cur * CommonUtils.activityDipToPx(getActivity(), DEVICE_LIST_ITEM_HEIGHT));

                            // shrink deviceList back to a single item
                            ViewGroup.LayoutParams params = deviceList.getLayoutParams();
                            params.height = height;
                            deviceList.setLayoutParams(params);

                            int alpha = (int) ((cur - 1) / (mDevices.size() - 1) * 255);
                            deviceListFragment.getBackground().setAlpha(alpha);

                            // The shrink ends exactly at 1f, where the data becomes just the
                            // current device.
                            if (cur == 1f) {
                                mAdapter.setDataList(Arrays.asList(mCurrentDevice));
                            }
                        }
                    });
                } else {
                    // The first collapsed display after creation, a device change or an added
                    // device skips the animation and goes straight to one row over a transparent
                    // background.
                    mIsFirstLoad = false;
                    this.deviceListFragment.getBackground().setAlpha(0);
                    this.mAdapter.setDataList(Arrays.asList(mCurrentDevice));
                }
            }
        }
    }

    private void getDeviceInfoAsync() {
        final DeviceRecord device = VRBizManager.getInstance2().getCurrentDevice();
        // Only a current device of type 3 triggers the status and OTA queries; the device is
        // captured so the callback can compare its id with whichever device is current when the
        // answer arrives.
        if (device != null && device.getDeviceType() == 3) {
            DeviceInfoManager.getInstance().queryDeviceInfo(device.getDeviceId(), false, new DeviceInfoManager.DeviceInfoCallback() {
                @Override
                public void onGetDeviceInfoFinished(DeviceStatus deviceStatus) {
                    // The current device can change before the callback arrives. A result for a
                    // device that is no longer current, or one arriving after the fragment left
                    // its activity, is dropped.
                    if (mAdapter != null && isAdded() && device.getDeviceId().equals(getCurrentDeviceId())) {
                        mAdapter.refreshCurrentView(deviceStatus);
                    }
                }
            });
            DeviceInfoManager.getInstance().queryOtaInfo(false);
        }
    }

    /**
     * Returns the fragment to its first-load collapsed state and clears the status text; nothing
     * is redrawn here, and the next refreshDataList shows the result.
     */
    public void onEventMainThread(CurrentDeviceChangedEvent event) {
        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
        mCurrentStatus = "";
        mShowDeviceList = false;
        mIsFirstLoad = true;
    }

    /**
     * Handled the same way as a change of current device.
     */
    public void onEventMainThread(DeviceAddedEvent event) {
        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
        mCurrentStatus = "";
        mShowDeviceList = false;
        mIsFirstLoad = true;
    }

    /**
     * Reloads the list and, for a type-3 current device, its live status.
     */
    public void onEventMainThread(DeviceInfoRefreshEvent event) {
        getDeviceListAsync();
        getDeviceInfoAsync();
    }

    /**
     * True when any loaded device has type 2; the add button passes the negation as
     * showAddForV3Device.
     */
    private boolean isV1DeviceExisted() {
        if (mDevices != null && !mDevices.isEmpty()) {
            for (DeviceRecord device : mDevices) {
                if (device.getDeviceType() == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rereads the current device on each call and stores it in mCurrentDevice, so the comparator
     * and row binding compare against the live value; a match needs equal type and equal id.
     */
    private boolean isCurrentDevice(DeviceRecord device) {
        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
        return device != null && mCurrentDevice != null
                && device.getDeviceType() == mCurrentDevice.getDeviceType()
                && device.getDeviceId().equals(mCurrentDevice.getDeviceId());
    }

    /**
     * Also refreshes mCurrentDevice; with no device current it returns the empty string, which the
     * callers' equals checks compare against.
     */
    private String getCurrentDeviceId() {
        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
        return (mCurrentDevice == null) ? "" : mCurrentDevice.getDeviceId();
    }

    /**
     * Shows whichever list setDataList last gave it: all devices or just the current one. The row
     * bound to the current device is kept in mCurrentHolder, so status updates can reach it
     * without a rebind, and the adapter itself listens for clicks on every row.
     */
    class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>
            implements View.OnClickListener {
        private Context mContext;
        private DeviceViewHolder mCurrentHolder;

        private List<DeviceRecord> mDataList;

        public DeviceAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Keeps the list by reference, then redraws and reruns refreshViews, because the row count
         * decides the outer layout.
         */
        public void setDataList(List<DeviceRecord> dataList) {
            this.mDataList = dataList;
            this.notifyDataSetChanged();
            refreshViews();
        }

        @Override
        public int getItemCount() {
            return (mDataList == null) ? 0 : mDataList.size();
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.thor_device_list_item, parent, false);
            DeviceViewHolder holder = new DeviceViewHolder(v);
            v.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(final DeviceViewHolder holder, int position) {
            final DeviceRecord device = mDataList.get(position);
            // A null record leaves the row without tags, so a tap on it returns early in onClick.
            if (device == null) {
                return;
            }
            // Both tags let the shared onClick recover the clicked record and its holder from the
            // view.
            holder.itemView.setTag(R.id.tag_item_data, device);
            holder.itemView.setTag(R.id.tag_view_holder, holder);
            // Rows are not recycled, so the holder saved in mCurrentHolder and in the tag keeps
            // showing this record.
            holder.setIsRecyclable(false);

            holder.deviceName.setText(device.getDeviceName());
            if (device.getDeviceType() == 3) {
                holder.deviceIcon.setImageResource(R.drawable.icon_v1o);
            } else {
                holder.deviceIcon.setImageResource(R.drawable.icon_v1);
            }
            // Selection is reset first, so only the current device's row ends up selected.
            holder.deviceIcon.setSelected(false);

            // Rebinding the current row reapplies the last status text and makes this holder the
            // target of refreshCurrentView.
            if (isCurrentDevice(device)) {
                holder.deviceIcon.setSelected(true);
                holder.deviceStatus.setText(mCurrentStatus);
                mCurrentHolder = holder;
            }
        }

        @Override
        public void onClick(View v) {
            Object item = v.getTag(R.id.tag_item_data);
            Object obj = v.getTag(R.id.tag_view_holder);
            if (item == null || obj == null) {
                return;
            }
            final DeviceRecord device = (DeviceRecord) item;
            final DeviceViewHolder holder = (DeviceViewHolder) obj;

            // Tapping the current device can query its status; tapping any other device calls
            // unbindDevice with that record's type and id.
            if (isCurrentDevice(device)) {
                StatisticsHelper.recordEvent("category_stat_count", "key_device_list_state_btn");
                // Only V3 devices get a live status query. "Connecting" shows until the answer
                // arrives, and an answer for a device that is no longer current, or one arriving
                // after the fragment left its activity, is ignored.
                if (device.isV3Device()) {
                    mCurrentStatus = getString(R.string.device_connecting);
                    holder.deviceStatus.setText(mCurrentStatus);

                    // The id is captured at tap time, so the answer is applied only if the same
                    // device is still current.
                    final String currentDeviceId = getCurrentDeviceId();
                    DeviceInfoManager.getInstance().queryDeviceInfo(currentDeviceId, false,
                            new DeviceInfoManager.DeviceInfoCallback() {
                                @Override
                                public void onGetDeviceInfoFinished(DeviceStatus deviceStatus) {
                                    if (holder != null && isAdded() && currentDeviceId.equals(getCurrentDeviceId())) {
                                        mCurrentStatus = getDeviceStatus(deviceStatus);
                                        holder.deviceStatus.setText(mCurrentStatus);
                                    }
                                }
                            });
                }
            } else {
                StatisticsHelper.recordEvent("category_stat_count", "key_device_list_switch");
                VRBizManager.getInstance2().unbindDevice(device.getDeviceType(), device.getDeviceId());
            }
        }

        public void refreshCurrentView(DeviceStatus deviceStatus) {
            // The text is stored even with no bound row, so the next bind of the current row shows
            // it.
            mCurrentStatus = getDeviceStatus(deviceStatus);
            if (mCurrentHolder != null) {
                mCurrentHolder.deviceStatus.setText(mCurrentStatus);
            }
        }

        /**
         * Takes the first case that matches: no answer, offline, not logged in, expired token,
         * then a positive battery level. An online, logged-in device with another account status
         * and a battery of 0 or less gets an empty string. Example: battery 80 formats
         * device_battery with "80".
         */
        private String getDeviceStatus(DeviceStatus deviceStatus) {
            String status = "";
            if (deviceStatus == null) {
                status = getString(R.string.device_refresh_failed);
            } else if (!deviceStatus.online) {
                status = getString(R.string.device_offline);
            } else if (!deviceStatus.loggedIn) {
                status = getString(R.string.device_not_login);
            } else if (deviceStatus.accountStatus.equals("token_expired")) {
                status = getString(R.string.device_token_expired);
            } else if (deviceStatus.battery > 0) {
                status = getString(R.string.device_battery, String.valueOf(deviceStatus.battery));
            }
            return status;
        }

        /**
         * Finds the three row views once, at creation, for reuse on every bind.
         */
        class DeviceViewHolder extends RecyclerView.ViewHolder {
            ImageView deviceIcon;
            TextView deviceName;
            TextView deviceStatus;

            public DeviceViewHolder(View v) {
                super(v);
                deviceIcon = (ImageView) v.findViewById(R.id.device_icon);
                deviceName = (TextView) v.findViewById(R.id.device_name);
                deviceStatus = (TextView) v.findViewById(R.id.device_status);
            }
        }
    }
}
