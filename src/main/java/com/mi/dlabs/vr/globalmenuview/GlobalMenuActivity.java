/*
 * Hosts a VR menu whose rendering lives in a native library loaded when the class is initialized.
 * onCreate reads the caller's package, class, command and URI from the launching intent and hands
 * them to native code, which returns the handle kept in appPtr for later native calls. Its public
 * methods carry out menu actions: most record a usage key, and some return to the caller by
 * moveToBackWithIntent, either as an activity result or as a broadcast restricted to the caller's
 * package. The camera preview is delegated to a CameraTargetSurfaceView, which the lifecycle
 * methods pause and relaunch.
 */
package com.mi.dlabs.vr.globalmenuview;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;

import com.mi.dlabs.vr.sdk.SensorAPI;
import com.mi.dlabs.vr.sdk.UsbTools;
import com.mi.dlabs.vr.sdk.VrActivity;
import com.mi.dlabs.vr.sdk.VrLib;

import java.io.File;

public class GlobalMenuActivity extends VrActivity implements SurfaceTexture.OnFrameAvailableListener {
    public static final String TAG = "GlobalMenuActivity";
    private CameraTargetSurfaceView cameraTarget;
    /**
     * Set from the launching intent and refreshed by onNewIntent; it is sent as
     * GlobalMenuParentName in result bundles.
     */
    private String mFromClassName;
    /**
     * Restricts the result and finish broadcasts to the app that opened the menu; refreshed by
     * onNewIntent.
     */
    private String mFromPackageName;

    public static native void nativeEnableNewFeature(boolean z);

    public static native void nativeFrameAvailable(long j);

    public static native void nativeOnDestroy();

    public static native void nativeResetGlobalMenu();

    /**
     * Returns the native handle stored in appPtr, which onNewIntent and onFrameAvailable pass back
     * to native code.
     */
    public static native long nativeSetAppInterface(GlobalMenuActivity globalMenuActivity, String str, String str2, String str3);

    public static native void nativeSetGlobalMenuCommand(String str, long j);

    public static native void nativeSetPayErrorString(String str);

    public static native void nativeSetPayInfo(String str, String str2, String[] strArr);

    public static native void nativeSetPayLoadingString(String str);

    public static native void nativeSetTime(int i, int i2);

    public static native void nativeSetTouchEvent();

    static {
        // Runs once at class initialization, before any native method here can be called.
        Log.d(TAG, "****LoadLibrary");
        System.loadLibrary("GlobalMenuView");
    }

    @Override // com.mi.dlabs.vr.sdk.VrActivity, android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String commandStringFromIntent = VrLib.getCommandStringFromIntent(intent);
        this.mFromPackageName = VrLib.getPackageStringFromIntent(intent);
        String uriStringFromIntent = VrLib.getUriStringFromIntent(intent);
        this.mFromClassName = VrLib.getLocalClassNameFromIntent(intent);
        this.cameraTarget = new CameraTargetSurfaceView(this);
        // The view supplies its own 640x360 top-aligned layout parameters.
        addContentView(this.cameraTarget, this.cameraTarget.getLayoutParams());
        this.appPtr = nativeSetAppInterface(this, this.mFromPackageName, commandStringFromIntent, uriStringFromIntent);
        // After this command, a media scan broadcast is sent for the screen recording folder.
        if (commandStringFromIntent.equals("global_menu_show_record_ok")) {
            Intent intent2 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent2.setData(Uri.fromFile(new File(VrLib.getExternalStorageDirectory() + "/MIVR/ScreenRecord")));
            sendBroadcast(intent2);
        }
        // Passes the intent's boolean extra to native code; a missing extra counts as false.
        if (!getIntent().getBooleanExtra("intent_enable_new_features", false)) {
            nativeEnableNewFeature(false);
        } else {
            nativeEnableNewFeature(true);
        }
    }

    @Override // com.mi.dlabs.vr.sdk.VrActivity, android.app.Activity
    protected void onStart() {
        // The native menu is reset on each start, before the base class runs its own onStart.
        nativeResetGlobalMenu();
        super.onStart();
    }

    @Override // com.mi.dlabs.vr.sdk.VrActivity, android.app.Activity
    protected void onPause() {
        // isOnHead may return null; sensors are uninitialized only on an explicit true.
        if (UsbTools.isOnHead() != null && UsbTools.isOnHead().booleanValue()) {
            SensorAPI.uninitSensor();
        }
        Log.d(TAG, "****onPause");
        // pauseCamera keeps the launched flag set, so onResume below relaunches the preview.
        if (this.cameraTarget.isCameraLaunched()) {
            this.cameraTarget.pauseCamera();
        }
        super.onPause();
    }

    @Override // com.mi.dlabs.vr.sdk.VrActivity, android.app.Activity
    protected void onResume() {
        Log.d(TAG, "****onResume");
        if (this.cameraTarget.isCameraLaunched()) {
            // Goes through the activity's launchCamera, so each resume with the camera on records
            // the camera usage key again.
            launchCamera();
        }
        this.mVrStats.recordGMenuOperation("key_gmenu_open");
        super.onResume();
    }

    @Override // com.mi.dlabs.vr.sdk.VrActivity, android.app.Activity
    protected void onDestroy() {
        Log.d(TAG, "****onDestroy");
        // Native teardown runs before the base class destroys the activity.
        nativeOnDestroy();
        super.onDestroy();
    }

    @Override // com.mi.dlabs.vr.sdk.VrActivity, android.app.Activity
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent" + intent.toString());
        super.onNewIntent(intent);
        // setIntent makes the getIntent call below read the new intent rather than the original
        // one.
        setIntent(intent);
        this.mFromClassName = VrLib.getLocalClassNameFromIntent(intent);
        this.mFromPackageName = VrLib.getPackageStringFromIntent(intent);
        // Sends the new command to the existing native instance through appPtr instead of creating
        // a new one.
        nativeSetGlobalMenuCommand(VrLib.getCommandStringFromIntent(intent), this.appPtr);
        if (!getIntent().getBooleanExtra("intent_enable_new_features", false)) {
            nativeEnableNewFeature(false);
        } else {
            nativeEnableNewFeature(true);
        }
    }

    /**
     * Pushes the current local hour (0–23) and minute (0–59) to native code.
     */
    public void getTime() {
        Time time = new Time();
        time.setToNow();
        nativeSetTime(time.hour, time.minute);
    }

    @Override // android.graphics.SurfaceTexture.OnFrameAvailableListener
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Forwards frame notifications to native code, tagged with this activity's handle.
        nativeFrameAvailable(this.appPtr);
    }

    public void launchCamera() {
        this.mVrStats.recordGMenuOperation("key_gmenu_camera");
        this.cameraTarget.launchCamera();
    }

    public void cancelCamera() {
        this.cameraTarget.cancelCamera();
    }

    public void updateCameraSurface() {
        this.cameraTarget.updateCameraSurface();
    }

    /**
     * Records the key, then returns to the caller with RecenterOrientation=true and the parent
     * class name, with no transition animation.
     */
    public void Recenter() {
        this.mVrStats.recordGMenuOperation("key_gmenu_recenter");
        Intent intent = new Intent("com.mi.dlabs.vr.ACTION_GLOBAL_MENU_RESULT");
        Bundle bundle = new Bundle();
        bundle.putBoolean("RecenterOrientation", true);
        bundle.putString("GlobalMenuParentName", this.mFromClassName);
        intent.putExtras(bundle);
        moveToBackWithIntent(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Same return path as Recenter, but the bundle flag is Screenshot.
     */
    public void Screenshot() {
        this.mVrStats.recordGMenuOperation("key_gmenu_screenshot");
        Intent intent = new Intent("com.mi.dlabs.vr.ACTION_GLOBAL_MENU_RESULT");
        Bundle bundle = new Bundle();
        bundle.putBoolean("Screenshot", true);
        bundle.putString("GlobalMenuParentName", this.mFromClassName);
        intent.putExtras(bundle);
        moveToBackWithIntent(intent);
        overridePendingTransition(0, 0);
    }

    public void TakePicture() {
        this.cameraTarget.takePicture();
    }

    /**
     * Same return path as Recenter, with the Record flag set.
     */
    public void Record() {
        this.mVrStats.recordGMenuOperation("key_gmenu_record");
        Intent intent = new Intent("com.mi.dlabs.vr.ACTION_GLOBAL_MENU_RESULT");
        Bundle bundle = new Bundle();
        bundle.putBoolean("Record", true);
        bundle.putString("GlobalMenuParentName", this.mFromClassName);
        intent.putExtras(bundle);
        moveToBackWithIntent(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Started with startActivityForResult: the intent becomes the result and the menu finishes.
     * Started otherwise: the intent is broadcast to the caller's package and the whole task moves
     * back, leaving the activity alive.
     */
    public void moveToBackWithIntent(Intent intent) {
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, intent);
            finish();
            Log.d(TAG, "Finish GlobalMenuActivity, which is created by startActivityForResult.");
            return;
        }
        intent.setPackage(this.mFromPackageName);
        sendBroadcast(intent);
        // true moves the task back even when this activity is not its root.
        moveTaskToBack(true);
        Log.d(TAG, "Move back GlobalMenuActivity, which is created by startActivity.");
    }

    public void SetNotDisturb(boolean z) {
        this.mVrStats.recordGMenuOperation("key_gmenu_not_distorb");
        VrLib.setDoNotDisturbMode(this, z);
    }

    public boolean GetNotDisturb() {
        return VrLib.getDoNotDisturbMode(this);
    }

    /**
     * Opens the 3D launcher's main target, tells the calling app to finish, then finishes this
     * menu only when it was started for a result.
     */
    public void GoHome() {
        this.mVrStats.recordGMenuOperation("key_gmenu_go_home");
        Intent intent = new Intent();
        intent.setAction("com.mi.dlabs.vr.thor.intent.action.3D_LAUNCHER");
        intent.putExtra("EXTRA_OPEN_TARGET_NAME", "MAIN");
        startActivity(intent);
        overridePendingTransition(0, 0);
        finishFromPackage();
        if (getCallingActivity() != null) {
            finish();
        }
    }

    public void GoDownloadCenter() {
    }

    /**
     * The ACTION_FINISH broadcast goes only to the package that opened the menu.
     */
    private void finishFromPackage() {
        Intent intent = new Intent("com.mi.dlabs.vr.ACTION_FINISH");
        intent.setPackage(this.mFromPackageName);
        sendBroadcast(intent);
    }

    public void QuitConfirm() {
        // Confirming quit is handled exactly like going home.
        GoHome();
    }

    public void QuitCancel() {
        // Cancelling closes the menu without notifying the caller.
        finish();
        overridePendingTransition(0, 0);
    }

    public int GetRemoteControlState() {
        return VrLib.getRemoteControlState(this);
    }

    public int GetRemoteControlBatteryLevel() {
        return VrLib.getRemoteControlBatteryLevel(this);
    }

    public void goPay(String str) {
        Log.d(TAG, "goPay");
    }

    /**
     * This and the other Record* methods below only record a usage key and change nothing
     * themselves.
     */
    public void RecordIncreaseVolume() {
        this.mVrStats.recordGMenuOperation("key_gmenu_increase_vol");
    }

    public void RecordDecreaseVolume() {
        this.mVrStats.recordGMenuOperation("key_gmenu_decrease_vol");
    }

    public void RecordIncreaseBrightness() {
        this.mVrStats.recordGMenuOperation("key_gmenu_increase_brightness");
    }

    public void RecordDecreaseBrightness() {
        this.mVrStats.recordGMenuOperation("key_gmenu_decrease_brightness");
    }

    public void RecordGoBack() {
        this.mVrStats.recordGMenuOperation("key_gmenu_back");
    }
}
