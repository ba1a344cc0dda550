/*
 * Sets up the statistics and push SDKs from a single shared instance. initMiStat starts statistics
 * once; initMiPush stores context, app id and key, then registers and subscribes if the push
 * notify setting is on. After registerEventBus, the two event handlers run on a background thread
 * using those stored fields, so initMiPush must run before events arrive. A setting change
 * registers or unregisters push, and a device change moves the topic subscription from the old
 * device's topic to the new one's.
 */
package com.mi.dlabs.vr.thor.miservice;

import android.content.Context;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.event.CurrentDeviceChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.PushMsgNotifyChangeEvent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;

import de.greenrobot.event.EventBus;

public class MiServiceManager {
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static MiServiceManager sInstance = new MiServiceManager();

	private boolean mHasInitStats = false;
	private Context mContext;
	private String mAppId;
	private String mAppKey;

	public void registerEventBus() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	public void unregisterEventBus() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	public static MiServiceManager getInstance() {
		return sInstance;
	}

	public void initMiStat(final Context context, String appId, String appKey) {
		// Later calls do nothing, and their arguments are ignored.
		if (!mHasInitStats) {
			mHasInitStats = true;
			mContext = context;
			mAppId = appId;
			mAppKey = appKey;

			MiStatInterface.initialize(context, appId, appKey, CommonUtils.getReleaseChannel());
			MiStatInterface.enableExceptionCatcher(true);
			URLStatsRecorder.enableAutoRecord();
			MiStatInterface.setUploadPolicy(0, 0L);

			// 调试
			Logger.info("MI_STAT deviceId:" + MiStatInterface.getDeviceID(AppContextHolder.getContext()));
		}

	}

	public void initMiPush(final Context context, String appId, String appKey) {
		// Overwritten on every call, unlike initMiStat, so the latest values are the ones the
		// event handlers use.
		mContext = context;
		mAppId = appId;
		mAppKey = appKey;

		// 根据用户消息通知开关状态，注册后是否订阅通知
		if (SettingsPreferences.getSetting(context, "key_settings_push_msg_notify_p", true)) {
			registerAndSubscribePush(context, appId, appKey);
		}
	}

	public void onEventBackgroundThread(PushMsgNotifyChangeEvent event) {
		// Re-reads the setting instead of trusting the event, so the stored preference alone
		// decides the outcome.
		if (SettingsPreferences.getSetting(mContext, "key_settings_push_msg_notify_p", true)) {
			registerAndSubscribePush(mContext, mAppId, mAppKey);
		} else {
			unregisterAndUnsubscribePush(mContext);
		}
	}

	public void onEventBackgroundThread(CurrentDeviceChangedEvent event) {
		if (SettingsPreferences.getSetting(mContext, "key_settings_push_msg_notify_p", true)) {
			// Unsubscribes before subscribing; a null device on either side maps to type 0, which
			// becomes topic V1O.
			unsubscribeTopic(event.getOldDevice());
			subscribeTopic(event.getNewDevice());
		}
	}

	private void registerAndSubscribePush(Context context, String appId, String appKey) {
		// The app version code goes through the same topic mapping as a device type; for example 1
		// gives V1C and any value other than 1 or 2 gives V1O.
		int versionCode = VRBizManager.getInstance2().getVersionCode();

		MiPushClient.registerPush(context, appId, appKey);
		MiPushClient.subscribe(mContext, getMiPushTopic(versionCode), null);
	}

	private void unregisterAndUnsubscribePush(Context context) {
		int versionCode = VRBizManager.getInstance2().getVersionCode();

		MiPushClient.unregisterPush(context);
		// Unsubscribes from the same version-based topic that registerAndSubscribePush subscribed
		// to.
		MiPushClient.unsubscribe(mContext, getMiPushTopic(versionCode), null);
	}

	private void subscribeTopic(DeviceRecord newDevice) {
		if (newDevice != null) {
			MiPushClient.subscribe(mContext, getMiPushTopic(newDevice.getDeviceType()), null);
		} else {
			MiPushClient.subscribe(mContext, getMiPushTopic(0), null);
		}
	}

	private void unsubscribeTopic(DeviceRecord oldRecord) {
		if (oldRecord != null) {
			MiPushClient.unsubscribe(mContext, getMiPushTopic(oldRecord.getDeviceType()), null);
		} else {
			MiPushClient.unsubscribe(mContext, getMiPushTopic(0), null);
		}
	}

	/**
	 * Maps 1 to V1C, 2 to V1 and every other value to V1O; the initial V1 is always replaced.
	 */
	private String getMiPushTopic(int deviceType) {
		String v1Topic = "V1";
		if (deviceType == 1) {
			v1Topic = "V1C";
		} else if (deviceType == 2) {
			v1Topic = "V1";
		} else {
			v1Topic = "V1O";
		}

		return v1Topic;
	}
}
