/*
 * Hosts the main screen of the app: a bottom tab host with three pages, plus the dialogs and
 * device, account and upgrade reactions around them. onCreate reads jump extras, builds the tabs,
 * registers for EventBus events and starts a chain of requests: gift packs first, then an advert
 * if there is no gift, then the device list if no advert is shown. The onEventMainThread handlers
 * rebuild the fragments and the OTA bar when the device, account or gift state changes.
 * mCurrentDevice is re-read from VRBizManager in several places, and the gift, OTA bar and
 * rating-guide logic all depend on it.
 */
package com.mi.dlabs.vr.thor.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.component.util.miui.MiuiVersionChecker;
import com.mi.dlabs.vr.commonbiz.account.VRAccountLoginEvent;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRADItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRGiftPacksList;
import com.mi.dlabs.vr.commonbiz.event.AddDeviceNeededEvent;
import com.mi.dlabs.vr.commonbiz.event.LoginNeededEvent;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseFragmentActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.controller.ControllerUpgradeActivity;
import com.mi.dlabs.vr.thor.device.ThorAddDeviceActivity;
import com.mi.dlabs.vr.thor.device.ThorDeviceInfoHandler;
import com.mi.dlabs.vr.thor.init.ThorPendingOperationManager;
import com.mi.dlabs.vr.thor.init.v1o.V1OInitActivity;
import com.mi.dlabs.vr.thor.main.Fragment.ThorNewLibraryFragment;
import com.mi.dlabs.vr.thor.main.Fragment.ThorSettingFragment;
import com.mi.dlabs.vr.thor.main.Fragment.ThorStoreFragment;
import com.mi.dlabs.vr.thor.main.tabhost.BottomTabHost;
import com.mi.dlabs.vr.thor.settings.feedback.FeedbackActivity;
import com.mi.dlabs.vr.thor.settings.v1o.WifiSettingActivity;
import com.mi.dlabs.vr.thor.upgrade.ControllerRemoteUpgradeChecker;
import com.mi.dlabs.vr.thor.upgrade.RemoteUpgradeChecker;
import com.mi.dlabs.vr.thor.upgrade.v1o.DeviceAddedEvent;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceInfoManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.event.BackToTopEvent;
import com.mi.dlabs.vr.vrbiz.event.CurrentDeviceChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.DeviceInfoLoadedEvent;
import com.mi.dlabs.vr.vrbiz.event.DeviceListEmptyEvent;
import com.mi.dlabs.vr.vrbiz.event.GiftReceivedEvent;
import com.mi.dlabs.vr.vrbiz.event.LocalAppChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.ShowMarkGuideDialogEvent;
import com.mi.dlabs.vr.vrbiz.router.RouterArgument;
import com.mi.dlabs.vr.vrbiz.router.RouterArguments;
import com.mi.dlabs.vr.vrbiz.router.VRRouter;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;
import com.mi.dlabs.vr.vrbiz.upgrade.OTAStatusChangeEvent;
import com.mi.dlabs.vr.vrbiz.upgrade.OTAUpgradeManager;

import java.util.List;

import de.greenrobot.event.EventBus;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

/**
 * Declares that a routed argument named id is bound to the EXTRA_CONTENT_ID extra as an Integer;
 * that value is read in onCreate and onNewIntent as the index of the tab to open.
 */
@RouterArguments(args = {
        @RouterArgument(alias = ThorMainActivity.EXTRA_CONTENT_ID, name = "id", type = Integer.class)
})
public class ThorMainActivity extends BaseFragmentActivity {
    public static final String EXTRA_CONTENT_ID = "EXTRA_CONTENT_ID";

    // Preference keys that hold the id and content type of the last advert shown, so queryADInfo
    // can skip an advert the user has already seen.
    public static final String KEY_AD_CONTENT_ID = "KEY_AD_CONTENT_ID";
    public static final String KEY_AD_CONTENT_TYPE = "KEY_AD_CONTENT_TYPE";
    protected TitleBarStyleB mTitleBar;
    protected BottomTabHost mTabHost;

    // Preference keys for the rating guide: the first holds the version string stored when the
    // dialog was shown, the second becomes true once the user has gone to the market page from it.
    public static final String KEY_SHOW_GUIDE_APP_VERSION = "KEY_SHOW_GUIDE_APP_VERSION";
    public static final String KEY_SHOW_GUIDE_MARKED = "KEY_SHOW_GUIDE_MARKED";
    private static final String TAG = "ThorMainActivity: ";
    private DeviceRecord mCurrentDevice;
    private String mJumpData;
    private MyAlertDialog mGuideDialog;

    // State for detecting a repeated tap on the store tab; both are reset whenever another tab is
    // selected.
    private int mClickCount = 0;
    private long mLastClickTime = 0L;


    private boolean mIsFromJump = false;

    // Index of the tab to select. onCreate defaults it to 0, so the store tab opens when the extra
    // is absent.
    private int mContentId = 0;

    private ThorDeviceInfoHandler mDeviceHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG + "onCreate pid=" + android.os.Process.myPid());
        // Layout and window flags are set before any findViewById, because initCustomTabHost looks
        // up the tab host from this layout.
        setContentViewFitsSystemWindows(R.layout.thor_main_activity);
        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);
        // Read before queryGiftPacksList runs in handlePendingOperation, which sends this device's
        // id (or an empty string when there is none).
        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();

        Intent extraIntent = getIntent();
        if (extraIntent != null) {
            mIsFromJump = extraIntent.getBooleanExtra("EXTRA_IS_FROM_JUMP", false);
            mContentId = extraIntent
                    .getIntExtra(EXTRA_CONTENT_ID, 0);
            mJumpData = extraIntent
                    .getStringExtra("EXTRA_JUMP_DATA");
        }
        Logger.log(TAG + " misfromjump: " + mIsFromJump + " mContentId: " + mContentId + " mJumpData: " + mJumpData);
        // Tabs must exist before refreshTabView, which reads the view of tab 1, and before any
        // jump routing that may rely on the activity's UI.
        initCustomTabHost();
        refreshTabView();
        if (mIsFromJump) {
            processIntentFromJump();
        }
        // The isRegistered guard matters because EventBus rejects registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handlePendingOperation();
        refreshOtaBar();
        // Created last, after the OTA bar refresh and the pending operations have started.
        mDeviceHandler = new ThorDeviceInfoHandler(ThorMainActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Unlike onCreate, the missing-extra default here is -1, so the bounds check below
            // leaves the current tab unchanged when no index was sent.
            mIsFromJump = intent.getBooleanExtra("EXTRA_IS_FROM_JUMP", false);
            mContentId = intent
                    .getIntExtra(EXTRA_CONTENT_ID, -1);
            mJumpData = intent
                    .getStringExtra("EXTRA_JUMP_DATA");
        }
        Logger.log("ThorMainActivity misfromjump: " + mIsFromJump + " mContentId: " + mContentId + " mJumpData: " + mJumpData);
        if (mIsFromJump) {
            processIntentFromJump();
        }
        // Only indices from 0 up to tab count minus 1 switch tabs; for example, with three tabs an
        // index of 3 or -1 is ignored.
        if (mContentId < mTabHost.getTabSize() && mContentId >= 0) {
            mTabHost.setCurrentTab(mContentId, false);
        }
        // Pending operations are replayed on every new intent, not only in onCreate.
        ThorPendingOperationManager.getInstance().handleAllPendingOperation(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The tab host is forwarded the lifecycle calls so it can track the visible page; the null
        // check covers calls that arrive before the tabs are built.
        if (mTabHost != null) {
            mTabHost.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTabHost != null) {
            mTabHost.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its fragments stay alive.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the destroyed activity no longer receives
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // Runs the startup work in order: stored pending operations, then the gift, advert and
    // device-list chain started by queryGiftPacksList, then a controller upgrade screen if an
    // update package has already been downloaded.
    private void handlePendingOperation() {
        ThorPendingOperationManager.getInstance().handleAllPendingOperation(this);
        VRBizManager.getInstance2().getDevices()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        queryGiftPacksList();

        String packagePath = ControllerRemoteUpgradeChecker.getInstance().getUpdatePackageLocalPath();
        // An empty or null path means no controller package is waiting, so the upgrade screen is
        // opened only for a real local path.
        if (!TextUtils.isEmpty(packagePath)) {
            ControllerUpgradeActivity.startControllerUpgradeActivity(this, packagePath);
        }
    }

    // Blurs the activity's content view behind the given BlurView, using a radius of 12 and
    // clearing each frame with the window background so transparent areas are not left empty.
    private void initBlurView(BlurView blurView) {
        // Set up blur view
        final float radius = 12f;
        View decorView = getWindow().getDecorView();
        final ViewGroup rootView = (ViewGroup) decorView.findViewById(android.R.id.content);
        final Drawable windowBackground = decorView.getBackground();
        blurView.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(ThorMainActivity.this))
                .setBlurRadius(radius);
    }

    /**
     * initialization methods part
     */

    private void initCustomTabHost() {
        // Builds the tab host: paging by swipe is disabled and the tab widget cannot take focus,
        // so pages change only through the tab click listeners below.
        mTabHost = (BottomTabHost) findViewById(R.id.tab_host);
        mTabHost.setFragmentManager(getSupportFragmentManager());
        mTabHost.getViewPager().disableScroll(true);
        mTabHost.getTabWidget().setFocusable(false);
        mTabHost.getTabWidget().setFocusableInTouchMode(false);
        // Statistics key under which the tab host records how long each tab stays open.
        mTabHost.setStatKey("key_tab_stay_time");
        initBlurView(mTabHost.getBlurView());
        addCustomTabList();
    }

    // Adds the store, library and settings tabs in that order, so their indices are 0, 1 and 2;
    // the click listeners and refreshTabView depend on that order.
    private void addCustomTabList() {
        addTab(R.string.store, R.drawable.tab_store, R.drawable.tab_store_p,
                ThorStoreFragment.class, null, v -> {
                    StatisticsHelper.recordEvent("category_stat_count", "key_tab_store_btn");
                    // A tap on the store tab while it is already shown counts as a repeat when it
                    // comes within 500 ms of the previous one. For example: a tap at t=1000 with
                    // the last tap long ago sets the count to 0; a tap at t=1300 gives a gap of
                    // 300, the count becomes 1, BackToTopEvent is posted and the count returns to
                    // 0.
                    if (mTabHost.getCurrentTab() == 0) {
                        // Math.abs keeps a clock that moves backwards from producing a negative
                        // gap that would always count as a repeat.
                        if (Math.abs(System.currentTimeMillis() - mLastClickTime) < 500) {
                            mClickCount++;
                        } else {
                            mClickCount = 0;
                        }
                        mLastClickTime = System.currentTimeMillis();
                        if (mClickCount > 0) {
                            EventBus.getDefault().post(new BackToTopEvent(ThorStoreFragment.TAG));
                            mClickCount = 0;
                        }
                    } else {
                        // Coming from another tab, the timing state is cleared so the first tap
                        // after switching cannot count as a repeat.
                        mClickCount = 0;
                        mLastClickTime = 0;
                        mTabHost.setCurrentTab(0, false);
                    }
                });
        addTab(R.string.library, R.drawable.tab_mine, R.drawable.tab_mine_p,
                ThorNewLibraryFragment.class, null, v -> {
                    StatisticsHelper.recordEvent("category_stat_count", "key_tab_library_btn");
                    mTabHost.setCurrentTab(1, false);
                    // Each tap on the library tab asks listeners to reload the app list, even when
                    // the tab is already selected.
                    EventBus.getDefault().post(new LocalAppChangedEvent(null, LocalAppChangedEvent.EventType.REFRESH_APP_LIST));
                });
        addTab(R.string.setting, R.drawable.tab_setting, R.drawable.tab_setting_p,
                ThorSettingFragment.class, null, v -> {
                    StatisticsHelper.recordEvent("category_stat_count", "key_tab_setting_btn");
                    mTabHost.setCurrentTab(2, false);
                    // Opening settings gives the remote upgrade checker a chance to act on any
                    // pending upgrade with this activity.
                    RemoteUpgradeChecker.getInstance().handlePendingOperation(this);
                });
        // Chooses the starting tab from mContentId; any index at or past the tab count falls back
        // to the store tab.
        if (mContentId < mTabHost.getTabSize()) {
            mTabHost.setCurrentTab(mContentId, false);
        } else {
            mTabHost.setCurrentTab(0, false);
        }
    }

    // Inflates a tab indicator with a label and an icon that switches images by state, then hands
    // it to the tab host, which returns the created fragment.
    private Fragment addTab(int labelId, int drawableId, int selectedHid, Class<?> clss, Bundle args, View.OnClickListener listener) {
        View indicator = LayoutInflater.from(this).inflate(
                R.layout.bottom_custom_tab_widget, null);
        ((TextView) indicator.findViewById(R.id.btn_text)).setText(labelId);
        ImageView mImageView = (ImageView) indicator.findViewById(R.id.btn_icon);
        StateListDrawable bgStateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match, so pressed and selected
        // both show the highlighted icon and the empty state set, added last, is the default.
        bgStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(selectedHid));
        bgStateListDrawable.addState(new int[]{android.R.attr.state_selected}, getResources().getDrawable(selectedHid));
        bgStateListDrawable.addState(new int[]{}, getResources().getDrawable(drawableId));
        mImageView.setImageDrawable(bgStateListDrawable);
        return mTabHost.addTab(indicator, clss, args, listener);
    }

    // Shows or hides the library tab (index 1). Its width is 0, so with weight 0 when logged out
    // it takes no space, and with weight 1 when logged in it shares the bar evenly.
    private void refreshTabView() {
        View tabWidgetView = mTabHost.getTabWidgetView(1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        if (VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
            layoutParams.weight = 1;
        }
        tabWidgetView.setLayoutParams(layoutParams);
    }

    // Resets every tab page: each fragment is told to drop its state, then detached and
    // re-attached in its own transaction so its view is rebuilt. Every fragment in the tab host
    // must implement ThorMainFragmentDisposer, or the cast fails.
    private void disposeAllFragment() {
        List<Fragment> fragmentList = mTabHost.getFragmentList();
        for (Fragment fragment : fragmentList) {
            ((ThorMainFragmentDisposer) fragment).onFragmentDispose();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.detach(fragment);
            transaction.attach(fragment);
            transaction.commit();
        }
    }

    // Contract for tab fragments that must clear their data when the device or account changes;
    // disposeAllFragment calls it before rebuilding each fragment.
    public interface ThorMainFragmentDisposer {
        void onFragmentDispose();
    }

    // Routes the jump data from the intent as a push source. A null mJumpData makes trim throw,
    // and that exception, like any routing failure, is only logged.
    private void processIntentFromJump() {
        try {
            Logger.log(TAG + "jumpData=" + mJumpData);
            VRRouter vrRouter = VRRouter.getDefault();
            vrRouter.route(this, mJumpData.trim(), getString(R.string.stat_source_push));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // The greenrobot EventBus calls onEventMainThread methods on the main thread, so these
    // handlers can touch views directly.
    public void onEventMainThread(CurrentDeviceChangedEvent event) {
        Logger.log(TAG + "current device changed event");
        refreshTabView();
        // After a device change, tab visibility is recomputed, all pages rebuilt, the cached
        // device refreshed, and the OTA bar hidden before refreshOtaBar decides whether to show it
        // again for the new device.
        disposeAllFragment();
        handleDeviceInfoCheck();
        mTabHost.getOtaBar().setVisibility(View.GONE);
        refreshOtaBar();
    }

    // With no devices left, the pages are reset and the OTA bar stays hidden, as refreshOtaBar is
    // not called.
    public void onEventMainThread(DeviceListEmptyEvent event) {
        Logger.log(TAG + "device list empty event");
        refreshTabView();
        disposeAllFragment();
        mTabHost.getOtaBar().setVisibility(View.GONE);
    }

    public void onEventMainThread(VRAccountLoginEvent event) {
        Logger.log(TAG + "VR account login event");
        // Only events with type 1 trigger the refresh; other login event types are logged and
        // ignored.
        if (event.type == 1) {
            refreshTabView();
            disposeAllFragment();
            mTabHost.getOtaBar().setVisibility(View.GONE);
            refreshOtaBar();
        }
    }

    public void onEventMainThread(DeviceInfoLoadedEvent event) {
        Logger.log(TAG + "Device Info Loaded Event");
        handleDeviceInfoCheck();
        refreshOtaBar();
    }

    // A newly added device triggers an OTA bar refresh and a page reset, then returns the user to
    // the store tab.
    public void onEventMainThread(DeviceAddedEvent event) {
        Logger.log(TAG + "Device Added Event");
        refreshOtaBar();
        disposeAllFragment();
        mTabHost.setCurrentTab(0, false);
    }

    public void onEventMainThread(GiftReceivedEvent event) {
        Logger.log(TAG + "Gift Received Event");
        disposeAllFragment();
        // A failed gift receipt re-runs the gift query, which can lead on to the advert and
        // device-list requests.
        if (!event.isSuccessful) {
            queryGiftPacksList();
        }
    }

    public void onEventMainThread(OTAStatusChangeEvent event) {
        // On an OTA timeout, a non-cancelable dialog offers the Wi-Fi settings screen; declining
        // posts a CANCEL status with value 0 so other listeners learn the upgrade was abandoned.
        if (event != null && event.status == OTAUpgradeManager.OTAStatus.TIME_OUT) {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
            builder.setMessage(R.string.ota_bar_time_out_hint)
                    .setPositiveButton(R.string.offline_dialog_confirm, (dialog, which) -> startActivity(new Intent(ThorMainActivity.this, WifiSettingActivity.class)))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> EventBus.getDefault().post(new OTAStatusChangeEvent(OTAUpgradeManager.OTAStatus.CANCEL, 0)))
                    .setCancelable(false)
                    .show();
        }
    }


    public void onEventMainThread(ShowMarkGuideDialogEvent event) {
        showMarkGuideDialog(this);
    }

    public void onEventMainThread(LoginNeededEvent event) {
        // Login starts only when the user is not already logged in, so repeated LoginNeededEvent
        // posts do not open several login flows.
        VRAccountManager accountManager = (VRAccountManager) VRBizManager.getInstance2().getAccountManager();
        if (!accountManager.isLoggedIn()) {
            accountManager.startLogin(ThorMainActivity.this, true, true, true);
        }
    }

    public void onEventMainThread(AddDeviceNeededEvent event) {
        ThorAddDeviceActivity.openThorAddDeviceActivity(ThorMainActivity.this, true);
    }

    // Asks DeviceInfoManager for the device list; the true argument is passed as shown. It is
    // reached only at the end of the advert step.
    private void queryDeviceInfo() {
        DeviceInfoManager.getInstance().queryDeviceList(true);
    }

    private void handleDeviceInfoCheck() {
        mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
    }

    // Starts OTA status polling on the bar only when the current device is a V3 device; otherwise
    // the bar is hidden. The null check guards calls before the tab host is built.
    public void refreshOtaBar() {
        Logger.log(TAG + " refresh ota bar");
        if (mTabHost != null) {
            mCurrentDevice = VRBizManager.getInstance2().getCurrentDevice();
            if (mCurrentDevice != null && mCurrentDevice.isV3Device()) {
                mTabHost.getOtaBar().startGetOtaStatus();
            } else {
                mTabHost.getOtaBar().setVisibility(View.GONE);
            }
        }
    }

    // Second step of the startup chain. An advert dialog is shown only when the response has a
    // thumbnail and a link, and its id or content type differs from the stored pair. For example,
    // stored id 5 and type 1 against a response of id 5 and type 1 shows nothing, while id 6 shows
    // the dialog and stores 6.
    protected void queryADInfo() {
        VRBizManager.getInstance2().getAppHttpManager().getInitialAD((object, error) ->
                AppContextHolder.getMainHandler().post(() -> {
                    VRADItem vrADItem = (VRADItem) object;
                    boolean adshowFlag = false;
                    if (vrADItem != null && vrADItem.isSuccess() && vrADItem.data != null) {
                        VRADItem.VRADItemData adData = vrADItem.data;
                        if (adData != null && !TextUtils.isEmpty(adData.thumbnailUrl) && !TextUtils.isEmpty(adData.link)) {
                            long adContentId = SettingsPreferences.getSetting(ThorMainActivity.this, KEY_AD_CONTENT_ID, 0L);
                            int adContentType = SettingsPreferences.getSetting(ThorMainActivity.this, KEY_AD_CONTENT_TYPE, 0);
                            if (adData.id != adContentId
                                    || adData.contentType != adContentType) {
                                adshowFlag = true;
                                // The pair is stored before the dialog appears, so the same advert
                                // is never shown twice even if the dialog is closed at once.
                                SettingsPreferences.putSetting(ThorMainActivity.this,
                                        KEY_AD_CONTENT_ID, adData.id);
                                SettingsPreferences.putSetting(ThorMainActivity.this,
                                        KEY_AD_CONTENT_TYPE, adData.contentType);
                                AppContextHolder.getMainHandler().post(() -> showADDialog(ThorMainActivity.this, adData.thumbnailUrl, adData.link));
                            }
                        }
                    }
                    // The device list is queried only when no advert was shown, including on
                    // errors or empty responses.
                    if (!adshowFlag) queryDeviceInfo();
                }));
    }

    // First step of the startup chain: with at least one gift item for the current device, the
    // gift dialog is shown and the chain stops; otherwise it moves on to queryADInfo.
    protected void queryGiftPacksList() {
        String deviceId = (mCurrentDevice == null) ? "" : mCurrentDevice.getDeviceId();
        VRBizManager.getInstance2().getAppHttpManager().getGiftPacksList(deviceId, (object, error) -> {
            VRGiftPacksList vrData = (VRGiftPacksList) object;
            if (vrData != null && vrData.isSuccess() && vrData.data != null && vrData.data.items != null && vrData.data.items.size() > 0) {
                // The response arrives off the main thread, so showing the dialog is posted to the
                // main handler.
                AppContextHolder.getMainHandler().post(() -> showGiftDialog(ThorMainActivity.this, vrData.data));
            } else {
                queryADInfo();
            }
        });
    }

    // Shows a full-screen advert dialog: the second argument is loaded as the image and the third
    // is routed as an advert source when the image or its check button is tapped. show() comes
    // before setContentView and the window settings, which then size it to match parent.
    private void showADDialog(Context context, String link, String adUrl) {
        MyAlertDialog dialog = new MyAlertDialog(context, true, null);
        dialog.show();
        dialog.getWindow().setLayout(-1, -1);
        dialog.setContentView(R.layout.ad_dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogAnimation;
        ImageView imageView = (ImageView) dialog.findViewById(R.id.ad_image);
        CommonUtils.loadImageWithPlaceholder(context, link, imageView, R.drawable.img_ad_default);
        dialog.findViewById(R.id.close_dg).setOnClickListener(v -> dialog.dismiss());
        View.OnClickListener clickListener = v -> {
            VRRouter.getDefault().route(context, adUrl, getString(R.string.stat_source_ad));
            dialog.dismiss();
        };
        dialog.findViewById(R.id.click_to_check).setOnClickListener(clickListener);
        dialog.findViewById(R.id.ad_image).setOnClickListener(clickListener);
    }

    // Shows a full-screen gift dialog with the pack's home page image; tapping the image or its
    // button starts V1OInitActivity with the whole gift data and dismisses the dialog.
    private void showGiftDialog(Context context, VRGiftPacksList.VRGiftPacksListData data) {
        MyAlertDialog dialog = new MyAlertDialog(context, false, null);
        dialog.show();
        dialog.getWindow().setLayout(-1, -1);
        dialog.setContentView(R.layout.gift_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.gift_image);
        CommonUtils.loadImageWithPlaceholder(context, data.homePageUrl, imageView, R.drawable.app_box);
        View.OnClickListener click_to_get = v -> {
            V1OInitActivity.startV1OInitActivity(this, data);
            dialog.dismiss();
        };
        dialog.findViewById(R.id.click_to_get).setOnClickListener(click_to_get);
        dialog.findViewById(R.id.gift_image).setOnClickListener(click_to_get);
    }

    // Shows the rating guide only on MIUI, for a V3 device, when no guide dialog is already
    // showing, the stored version differs from the literal written below, and the user has not yet
    // gone to the market. Storing that literal on show means the guide appears at most once for
    // it.
    private void showMarkGuideDialog(final Context context) {
        if (MiuiVersionChecker.isMiui()
                && mCurrentDevice != null && mCurrentDevice.isV3Device()
                && (mGuideDialog == null || !mGuideDialog.isShowing())
                && !"3.1.2".equals(SettingsPreferences.getSetting(ThorMainActivity.this, KEY_SHOW_GUIDE_APP_VERSION, ""))
                && !SettingsPreferences.getSetting(ThorMainActivity.this, KEY_SHOW_GUIDE_MARKED, false)) {
            mGuideDialog = new MyAlertDialog(context, true, null);
            mGuideDialog.setCanceledOnTouchOutside(false);
            mGuideDialog.show();
            mGuideDialog.getWindow().setLayout(-1, -1);
            mGuideDialog.setContentView(R.layout.mark_guide_dialog);
            StatisticsHelper.recordEvent("category_stat_count", "key_mark_guide_dialog");
            WindowManager.LayoutParams lp = mGuideDialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            mGuideDialog.getWindow().setAttributes(lp);
            SettingsPreferences.putSetting(ThorMainActivity.this, KEY_SHOW_GUIDE_APP_VERSION, "3.1.2");

            final TextView title = (TextView) mGuideDialog.findViewById(R.id.title_tv);
            final ImageView topImage = (ImageView) mGuideDialog.findViewById(R.id.top_iv);
            final TextView cancelButton = (TextView) mGuideDialog.findViewById(R.id.cancel_btn);
            final TextView confirmButton = (TextView) mGuideDialog.findViewById(R.id.confirm_btn);

            // The dialog is a three-state flow keyed on the title text. From the first question,
            // cancel switches to the unlike state; in the unlike state or the like state, cancel
            // only records the choice and closes.
            cancelButton.setOnClickListener(arg0 -> {
                if (title.getText().equals(getString(R.string.mark_guide_like_mivr_title))) {
                    StatisticsHelper.recordEvent("category_stat_count", "key_mark_guide_unlike_dialog");
                    topImage.setImageResource(R.drawable.grade_unlike_star);
                    title.setText(R.string.mark_guide_unlike_title);
                    cancelButton.setText(R.string.mark_guide_unlike_no);
                    confirmButton.setText(R.string.mark_guide_unlike_yes);
                } else if (title.getText().equals(getString(R.string.mark_guide_unlike_title))) {
                    StatisticsHelper.recordEvent("category_stat_count", "key_mark_guide_unlike_cancel");
                    mGuideDialog.dismiss();
                } else {
                    StatisticsHelper.recordEvent("category_stat_count", "key_mark_guide_like_cancel");
                    mGuideDialog.dismiss();
                }
            });

            // From the first question, confirm switches to the like state. In the unlike state it
            // opens feedback; in the like state it opens market comments and sets the marked flag
            // so the guide never shows again.
            confirmButton.setOnClickListener(arg0 -> {
                if (title.getText().equals(getString(R.string.mark_guide_like_mivr_title))) {
                    StatisticsHelper.recordEvent("category_stat_count", "key_mark_guide_like_dialog");
                    topImage.setImageResource(R.drawable.grade_like_star);
                    title.setText(R.string.mark_guide_like_title);
                    cancelButton.setText(R.string.mark_guide_like_no);
                    confirmButton.setText(R.string.mark_guide_like_yes);
                } else if (title.getText().equals(getString(R.string.mark_guide_unlike_title))) {
                    StatisticsHelper.recordEvent("category_stat_count", "key_mark_guide_feedback");
                    //Open feedback page to user
                    startActivity(new Intent(ThorMainActivity.this, FeedbackActivity.class));
                    mGuideDialog.dismiss();
                } else {
                    StatisticsHelper.recordEvent("category_stat_count", "key_mark_guide_market");
                    CommonUtils.openMarketComments();
                    SettingsPreferences.putSetting(ThorMainActivity.this, KEY_SHOW_GUIDE_MARKED, true);
                    mGuideDialog.dismiss();
                }
            });
        }
    }


}
