/*
 * Shows a panel anchored to the top of the screen that lists the records returned by getDevices,
 * with a row below them for adding a device. onCreate binds the views, reads the current device,
 * sets up the list and starts loading. The loaded records are appended to mDevices, sorted with
 * mComparator and handed to DeviceAdapter, which keeps that same list and re-runs refreshViews to
 * decide whether the add row must be pinned to the bottom. Tapping a device row unbinds that
 * device and closes the panel. Tapping the add row opens ThorAddDeviceActivity when logged in, or
 * posts LoginNeededEvent otherwise, and closes the panel either way.
 */
package com.mi.dlabs.vr.thor.device;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.event.LoginNeededEvent;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceInfoManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceListManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 设备列表(包括添加设备)
 */

public class ThorDeviceListActivity extends BaseActivity {

    /**
     * ThorDeviceListActivity$$ViewBinder assigns these four fields directly, so they stay
     * package-visible, and its unbind sets them back to null.
     */
    @Bind(R.id.close_btn)
    CustomImageView mCloseBtn;
    @Bind(R.id.device_list)
    RecyclerView mDeviceList;
    @Bind(R.id.add_device_area)
    LinearLayout mAddDeviceArea;
    @Bind(R.id.divider)
    View mDivider;
    private DeviceAdapter mAdapter;
    /**
     * After the first load the adapter holds this same list, so appending to it and sorting it
     * also change the adapter's data. isV1DeviceExisted reads it too.
     */
    private List<DeviceRecord> mDevices = new ArrayList<>();
    /**
     * Height the list rows may take before the add row is pinned: the screen height minus two 47
     * dp rows.
     */
    private int mScreenHeight;
    private DeviceRecord mCurrentDevice;
    /**
     * Puts null records first, then orders by ascending bind time; for equal bind times the higher
     * device type goes first. Example: bind times 100 and 200 give -1, so the earlier record
     * leads; equal times with types 1 and 2 give 1, so the type 2 record leads. Any case not
     * matched keeps the initial -1.
     */
    Comparator<DeviceRecord> mComparator = (lhs, rhs) -> {
        int result = -1;
        //如果lhs小于rhs则返回负数;
        //如果lhs等于rhs则返回零;
        //如果lhs大于rhs則返回正数;
        if (lhs == null && rhs != null) {
            result = -1;
        } else if (lhs != null && rhs == null) {
            result = 1;
        } else if (lhs == null && rhs == null) {
            result = 0;
        } else if (lhs.getBindTime() > rhs.getBindTime()) {
            result = 1;
        } else if (lhs.getBindTime() == rhs.getBindTime() && lhs.getDeviceType() < rhs.getDeviceType()) {
            result = 1;
        } else if (lhs.getBindTime() == rhs.getBindTime() && lhs.getDeviceType() == rhs.getDeviceType()) {
            result = 0;
        }
        return result;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Anchoring the window to the top, with full width and content height, makes the screen
        // drop down from the top instead of filling it.
        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        View contentView = LayoutInflater.from(this).inflate(R.layout
                .thor_device_list_acitivity,null);
        setContentView(contentView, params);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Must come after setContentView and before initViews, which uses the bound views.
        ButterKnife.bind(this);
        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);
        // Read before any rows are bound, because onBindViewHolder compares each record with it.
        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
        initViews();
        // The adapter is still empty at this point, so this call changes nothing; the check that
        // matters runs again in setDataList once data arrives.
        refreshViews();
        getDeviceListAsync();
        getDeviceInfoAsync();

        setUseDefaultAnimation(false);
        overridePendingTransition(R.anim.activity_top_in, 0);
        // Refreshes the device list from the server; this screen reads it through getDevices.
        VRBizManager.getInstance2().registerApiListener((DeviceListManager.DeviceListCallback) null);
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs the top-out exit animation with the top-in entry animation set in onCreate.
        overridePendingTransition(0, R.anim.activity_top_out);
    }

    private void initViews() {
        mCloseBtn.setOnClickListener(v -> finish());

        mAdapter = new DeviceAdapter(this);
        mDeviceList.setAdapter(mAdapter);
        mDeviceList.setLayoutManager(new LinearLayoutManager(this));
        mDeviceList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Example: with screen height 1920 and CommonUtils.activityDipToPx(this, 47.0F) returning 141, this is 1920 -
        // 282 = 1638.
        mScreenHeight = AppContextHolder.getScreenHeight() - CommonUtils.activityDipToPx(this, 47.0F)*2;

        // The flag passed is true when mDevices holds no type 2 device, which includes the time
        // before the list has loaded. The panel closes whether or not the user is logged in.
        mAddDeviceArea.setOnClickListener(v -> {
            if(VRBizManager.getInstance2().getAccountManager().isLoggedIn()){
                ThorAddDeviceActivity.openThorAddDeviceActivity(ThorDeviceListActivity.this,!isV1DeviceExisted());
            }else{
                EventBus.getDefault().post(new LoginNeededEvent());
            }
            finish();
        });
    }

    private void refreshViews(){
        // Example with a 141 px row and mScreenHeight 1638: 12 rows need 1692 px, so the add area
        // is pinned to the bottom and the list sits between the divider and the add area. 11 rows
        // need 1551 px, and the layout is left as it is. There is no branch back, so once pinned
        // the layout stays pinned.
        if(mAdapter.getItemCount()*CommonUtils.activityDipToPx(this, 47.0F) > mScreenHeight){
            //add device 区域放到底端
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.activityDipToPx(this, 47.0F));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mAddDeviceArea.setLayoutParams(layoutParams);

            //recyclerview更改布局
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ABOVE, mAddDeviceArea.getId());
            layoutParams.addRule(RelativeLayout.BELOW, mDivider.getId());
            mDeviceList.setLayoutParams(layoutParams);
        }
    }

    private void getDeviceListAsync(){
        VRBizManager.getInstance2()
                .getDevices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceRecords -> {
                    // Records are appended rather than replaced, and the whole list is sorted
                    // before the adapter sees it.
                    mDevices.addAll(deviceRecords);
                    Collections.sort(mDevices,mComparator);
                    mAdapter.setDataList(mDevices);
                });
    }

    private void getDeviceInfoAsync(){
        DeviceInfoManager.getInstance().queryDeviceList(false);
        DeviceInfoManager.getInstance().queryOtaInfo(false);
    }

    private boolean isV1DeviceExisted(){
        // Returns false for a null or empty list, so the add-device flag is true until devices
        // load.
        if (mDevices == null || mDevices.isEmpty())
            return false;
        for (DeviceRecord item : mDevices) {
            // device type 2 marks a V1 device
            if (item.getDeviceType() == 2) {
                return true;
            }
        }
        return false;
    }

    class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>
     implements View.OnClickListener{

        private Context mContext;
        private List<DeviceRecord> mDataList;

        public DeviceAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Keeps the caller's list by reference, then re-runs refreshViews so the pinning check
         * uses the new row count.
         */
        public void setDataList(List<DeviceRecord> newList){
            mDataList = newList;
            notifyDataSetChanged();
            refreshViews();
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.thor_device_list_item, parent, false);
            DeviceViewHolder viewHolder = new DeviceViewHolder(view);
            // The adapter handles every row click; the record reaches onClick through the tag that
            // onBindViewHolder sets.
            view.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder holder, int position) {
            DeviceRecord deviceRecord= mDataList.get(position);
            holder.itemView.setTag(R.id.tag_item_data,deviceRecord);
            holder.setIsRecyclable(false);
            // The check icon shows only for the record whose type and id both match
            // mCurrentDevice. Other rows hide the icon but keep its space.
            if(mCurrentDevice.getDeviceType() == deviceRecord.getDeviceType()
                    && mCurrentDevice.getDeviceId() == deviceRecord.getDeviceId()){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }else{
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }
            holder.deviceName.setText(deviceRecord.getDeviceName());
        }

        @Override
        public void onClick(View v) {
            Object object = v.getTag(R.id.tag_item_data);
            // Views without a tag are ignored. Otherwise the tapped device is unbound and the
            // screen closes; the cast to Activity holds because the adapter is built with this
            // activity.
            if(object != null) {
                DeviceRecord item = (DeviceRecord) object;
                VRBizManager.getInstance2().unbindDevice(item.getDeviceType(),item.getDeviceId());
                ((Activity)mContext).finish();
            }
        }

        class DeviceViewHolder extends RecyclerView.ViewHolder {
            CustomImageView selectedIcon;
            CustomTextView deviceName;

            public DeviceViewHolder(View itemView) {
                super(itemView);
                // device_icon serves as the selection mark that onBindViewHolder shows or hides.
                selectedIcon = (CustomImageView) itemView.findViewById(R.id.device_icon);
                deviceName = (CustomTextView) itemView.findViewById(R.id.device_name);
            }
        }
    }
}
