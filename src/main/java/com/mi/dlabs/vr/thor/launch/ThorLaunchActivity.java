/*
 * Launch screen that routes the user to the main screen once an account is usable. onCreate calls
 * handleLoginStatusV2, which opens ThorMainActivity at once if an account is logged in or tourist
 * mode holds. Otherwise it registers a login-finished listener and then starts login, so the
 * hand-off happens when login completes. handleLoginStatus is a longer path that is not reached
 * from onCreate: it fetches the device list off the main thread and picks between login, device
 * init, adding an upgraded v1 device, or the add-device flow, with loginAndQueryDeviceList
 * handling the no-device case.
 */
package com.mi.dlabs.vr.thor.launch;

import android.content.Intent;
import android.os.Bundle;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseFragmentActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.device.ThorAddDeviceActivity;
import com.mi.dlabs.vr.thor.init.ThorInitManager;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.upgrade.VersionManager;

public class ThorLaunchActivity extends BaseFragmentActivity {

    private static final String TAG = "ThorLaunchActivity ";

    /**
     * Cut-off for the recorded old version code in handleLoginStatus. Zero or anything at or above
     * it takes the add-device path; a nonzero code below it counts as an upgrade from the older
     * UI. For example, 1500000 tries v1 migration, while 0 or 2000000 calls
     * loginAndQueryDeviceList.
     */
    private static final int FIRST_NEW_VERSION_CODE = 2000000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("ThorLaunchActivity onCreate");
        setTheme(R.style.AppTheme);
        handleLoginStatusV2();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 未登录且不是游客时先登录, 登录完成后再进入主页
     */
    private void handleLoginStatusV2() {
        // The cast requires the account manager to be a VRAccountManager; any other type throws
        // ClassCastException here.
        VRAccountManager accountManager = (VRAccountManager) VRBizManager.getInstance2().getAccountManager();
        // 需要等待登录完成
        if (accountManager.isLoggedIn() || VRAccountManager.isTourist()) {
            showThorMainActivity();
            finish();
        } else {
            // The listener is added before startLogin so a quick login result is not missed.
            // Posting to the main handler runs navigation and finish() on the UI thread, whatever
            // thread the callback uses.
            accountManager.addLoginFinishedListener(loginResult -> {
                AppContextHolder.getMainHandler().post(() -> {
                    // Checked again because login can finish without success. If neither condition
                    // holds, nothing further happens and the launch screen stays open.
                    if (accountManager.isLoggedIn() || VRAccountManager.isTourist()) {
                        showThorMainActivity();
                        finish();
                    }
                });
            });
            accountManager.startLogin(this, false, false, false);
        }
    }


    /**
     * Chooses the start-up route from the stored device list rather than from login state alone.
     * Successful branches end in doDeviceInit followed by the main screen, or in the add-device
     * screen.
     */
    private void handleLoginStatus() {
        VRBizManager.getInstance2().getDevices().subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((list) -> {
                   VRAccountManager accountManager = (VRAccountManager) VRBizManager.getInstance2().getAccountManager();
                   // 已经有设备了
                   if(list != null && !list.isEmpty()) {
                       if(!accountManager.isLoggedIn()) {
                           // Login is needed only if at least one device is supported. An empty
                           // loop result, where every device is unsupported, falls through to init
                           // without login.
                           boolean hasSupportedDevice = false;
                           for(DeviceRecord device: list) {
                               if(device.isSupported()) {
                                   hasSupportedDevice = true;
                                   break;
                               }
                           }
                           // 没有受支持的设备时不需要登录
                           if(hasSupportedDevice) {
                               Logger.debug("ThorLaunchActivity has devices, do login now");
                               accountManager.addLoginFinishedListener(loginResult -> {
                                   AppContextHolder.getMainHandler().post(() -> {
                                       if(accountManager.isLoggedIn()) {
                                           ThorInitManager.getInstance().doDeviceInit();
                                           showThorMainActivity();
                                           finish();
                                       } else {
                                           AppHelper.showToastRes(R.string.add_device_require_login_toast);
                                       }
                                   });
                               });
                               // Returning here keeps init and navigation from running before
                               // login ends; the listener above does them after a successful login
                               // and only shows a toast on failure.
                               accountManager.startLogin(this, false, false, true);
                               return;
                           }
                           Logger.debug("ThorLaunchActivity has devices, no need login");
                       } else {
                           Logger.debug("ThorLaunchActivity has devices and has login");
                       }
                       // 进行初始化
                       ThorInitManager.getInstance().doDeviceInit();
                       showThorMainActivity();
                       finish();
                   } else {
                       Logger.debug("ThorLaunchActivity no device");
                       // 非最新版升级而来
                       int oldUIVersion = VersionManager.getInstance().getOldVersionCode();
                       // A zero old version code is treated like a current install, with nothing
                       // to migrate.
                       if(oldUIVersion == 0 || oldUIVersion >= FIRST_NEW_VERSION_CODE) {
                           Logger.debug("ThorLaunchActivity add device ");
                           loginAndQueryDeviceList();
                       } else {
                           DeviceRecord deviceRecord = DeviceRecord.createV1Device(AppHelper.getDeviceName(2, ""));
                           // Migration is tried only when the v1 device's service is available on
                           // this phone; otherwise it falls back to the normal login-and-query
                           // flow.
                           if(deviceRecord.isServiceAvailable(this)) {
                               Logger.debug("ThorLaunchActivity add v1 device from old version");
                               if(accountManager.isLoggedIn()) {
                                   addDeviceAfterLogin(deviceRecord);
                               } else {
                                   // An unsupported v1 record is added without asking for login,
                                   // matching the supported-device rule above.
                                   if(deviceRecord.isSupported()) {
                                       accountManager.addLoginFinishedListener(loginResult -> {
                                           AppContextHolder.getMainHandler().post(() -> {
                                               if(accountManager.isLoggedIn()) {
                                                   addDeviceAfterLogin(deviceRecord);
                                               } else {
                                                   AppHelper.showToastRes(R.string.add_device_require_login_toast);
                                               }
                                           });
                                       });
                                       accountManager.startLogin(this, false, false, true);
                                   } else {
                                       addDeviceAfterLogin(deviceRecord);
                                   }
                               }
                           } else {
                               Logger.debug("ThorLaunchActivity from old version, but v1 is not supported");
                               loginAndQueryDeviceList();
                           }
                       }
                   }
                },(throwable -> {
                    // Query errors are only logged, so the activity stays on screen with no
                    // navigation.
                    Logger.error(throwable);
                }));
    }

    /**
     * Makes sure the user is logged in and has at least one device, then opens the main screen or
     * the add-device screen. A logged-in user with an empty list is sent to system account login,
     * and the list is fetched again after that login.
     */
    private void loginAndQueryDeviceList() {
        VRAccountManager accountManager = (VRAccountManager) VRBizManager.getInstance2().getAccountManager();
        if(accountManager.isLoggedIn()) {
            // The listener receives the device list from the API. A null list is treated the same
            // as an empty one.
            VRBizManager.getInstance2().registerApiListener((deviceList) -> {
                if(deviceList == null || deviceList.isEmpty()) {
                    accountManager.addLoginFinishedListener(loginResult -> {
                        AppContextHolder.getMainHandler().post(() -> {
                            if (accountManager.isLoggedIn()) {
                                // 重新拉取列表
                                VRBizManager.getInstance2().registerApiListener((devices) -> {
                                    // Closes the login activities the account manager tracks
                                    // before navigating, so they do not stay under the new screen.
                                    accountManager.finishActivities();
                                    if (devices == null || devices.isEmpty()) {
                                        showAddDeviceActivity();
                                    } else {
                                        showThorMainActivity();
                                    }
                                });
                            } else {
                                AppHelper.showToastRes(R.string.add_device_require_login_toast);
                            }
                        });
                    });
                    accountManager.openSystemAccountLogin(this, false);
                } else {
                    showThorMainActivity();
                }
            });
        } else {
            // Not logged in: the list is fetched only after startLogin reports success. This
            // listener runs its code directly rather than posting to the main handler.
            accountManager.addLoginFinishedListener(loginResult -> {
                if (accountManager.isLoggedIn()) {
                    // 重新拉取列表
                    VRBizManager.getInstance2().registerApiListener((devices) -> {
                        accountManager.finishActivities();
                        if (devices == null || devices.isEmpty()) {
                            showAddDeviceActivity();
                        } else {
                            showThorMainActivity();
                        }
                    });
                } else {
                    AppHelper.showToastRes(R.string.add_device_require_login_toast);
                }
            });
            accountManager.startLogin(this, false, false, false);
        }
    }

    /**
     * The record is added first and then unbound by type and id, before device init and
     * navigation, which close this screen.
     */
    private void addDeviceAfterLogin(DeviceRecord deviceRecord) {
        VRBizManager.getInstance2().addDevice(deviceRecord);
        VRBizManager.getInstance2().unbindDevice(deviceRecord.getDeviceType(), deviceRecord.getDeviceId());
        // 进行初始化
        ThorInitManager.getInstance().doDeviceInit();
        showThorMainActivity();
        finish();
    }

    private void showAddDeviceActivity() {
        startActivity(new Intent(this, ThorAddDeviceActivity.class));
        finish();
    }

    private void showThorMainActivity() {
        // The jump flag is always forwarded, defaulting to false. The jump data string is copied
        // only when the flag is true.
        boolean isFromJump = getIntent().getBooleanExtra("EXTRA_IS_FROM_JUMP", false);
        Intent intent = new Intent(this, ThorMainActivity.class);
        intent.putExtra("EXTRA_IS_FROM_JUMP",isFromJump);
        if (isFromJump) {
            intent.putExtra("EXTRA_JUMP_DATA", getIntent().getStringExtra("EXTRA_JUMP_DATA"));
        }
        startActivity(intent);
    }

}
