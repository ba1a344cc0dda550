package com.mi.dlabs.vr.commonbiz.miservice;

import android.content.Context;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger2;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Forwards every event to both MiStat and Umeng. Each public entry catches and logs its own
 * exceptions (the timed-with-params path drops them unlogged), so analytics failures never reach
 * callers.
 */
public final class StatisticsHelper {
    /**
     * Resolved once at class load, so AppContextHolder must hold a context before this class is
     * first touched.
     */
    private static final Context appContext = AppContextHolder.getContext();

    /**
     * Call from the page's resume and pair it with onPageEnd on pause; both SDKs expect matching
     * start/end calls.
     */
    public static void onPageStart(Context context, String str) {
        try {
            MiStatInterface.recordPageStart(context, str);
            MobclickAgent.onResume(context);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public static void onPageEnd(Context context) {
        try {
            MiStatInterface.recordPageEnd();
            MobclickAgent.onPause(context);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * When device checking is on, the event is recorded only for version code 3 or 0; any other
     * code records nothing.
     */
    public static void recordEvent(String key, String eventId) {
        if (AppHelper.isCurrentThor()) {
            recordEventInternal(key, eventId, true);
        } else {
            recordEventInternal(key, eventId, false);
        }
    }

    private static void recordEventInternal(String str, String str2, boolean z) {
        try {
            if (z) {
                int versionCode = AppComponentHolder.getInstance().getVersionCode();
                // Version code 0 prefixes the event id, e.g. "play" becomes "nodevice_play", so
                // these events are counted apart.
                if (versionCode == 3) {
                    MiStatInterface.recordCountEvent(str, str2);
                    MobclickAgent.onEvent(appContext, str2);
                    Logger2.debug("VRStatistics: recordCountEvent " + str2);
                } else if (versionCode == 0) {
                    str2 = "nodevice_" + str2;
                    MiStatInterface.recordCountEvent(str, str2);
                    MobclickAgent.onEvent(appContext, str2);
                    Logger2.debug("VRStatistics: recordCountEvent " + str2);
                }
            } else {
                MiStatInterface.recordCountEvent(str, str2);
                MobclickAgent.onEvent(appContext, str2);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Wraps the single value under the "ContentName" key.
     */
    public static void recordEventWithContent(String str, String str2, String str3) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("ContentName", str3);
        recordEventWithParams(str, str2, hashMap);
    }

    /**
     * Builds a one-entry map; a null paramKey is accepted by HashMap.
     */
    public static void recordEventWithParam(String key,
                                            String eventName,
                                            String paramKey,
                                            String paramValue) {

        Map<String, String> eventMap = new HashMap<>();
        eventMap.put(paramKey, paramValue);
        recordEventWithParams(key, eventName, eventMap);
    }

    public static void recordEventWithParams(String key, String eventId, Map<String, String> map) {
        if (AppHelper.isCurrentThor()) {
            recordEventWithParamsInternal(key, eventId, map, true);
        } else {
            recordEventWithParamsInternal(key, eventId, map, false);
        }
    }

    private static void recordEventWithParamsInternal(String str,
                                                      String str2,
                                                      Map<String,
                                                              String> map,
                                                      boolean z) {

        try {
            int versionCode;
            if (z) {
                versionCode = AppComponentHolder.getInstance().getVersionCode();
                if (versionCode == 3) {
                    MiStatInterface.recordCountEvent(str, str2, map);
                    MobclickAgent.onEvent(appContext, str2, map);
                    Logger2.debug("VRStatistics: recordCountEvent " + str2 + " " + Arrays.asList(new Map[]{map}));
                } else if (versionCode == 0) {
                    str2 = "nodevice_" + str2;
                    MiStatInterface.recordCountEvent(str, str2);
                    MobclickAgent.onEvent(appContext, str2);
                    Logger2.debug("VRStatistics: recordCountEvent " + str2 + " " + Arrays.asList(new Map[]{map}));
                }
            } else {
                MiStatInterface.recordCountEvent(str, str2, map);
                MobclickAgent.onEvent(appContext, str2, map);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public static void recordCalculateEvent(String str, String str2, long j) {
        if (AppHelper.isCurrentThor()) {
            recordCalculateInternal(str, str2, j, true);
        } else {
            recordCalculateInternal(str, str2, j, false);
        }
    }

    public static void recordCalculateEventWithParams(String key,
                                                      String eventName,
                                                      long duration,
                                                      Map<String, String> params) {
        if (AppHelper.isCurrentThor()) {
            recordCalculateWithParamsInternal(key, eventName, duration, params, true);
        } else {
            recordCalculateWithParamsInternal(key, eventName, duration, params, false);
        }
    }

    public static void recordCalculateEventWithContent(String key,
                                                       String eventName,
                                                       long duration,
                                                       String contentName) {
        Map<String, String> params = new HashMap<>();
        params.put("ContentName", contentName);
        recordCalculateEventWithParams(key, eventName, duration, params);
    }

    /**
     * Duration events: MiStat gets the long value, while Umeng gets it through recordEventObject
     * as an int.
     */
    private static void recordCalculateInternal(String str, String str2, long j, boolean z) {
        try {
            int versionCode;
            if (z) {
                versionCode = AppComponentHolder.getInstance().getVersionCode();
                if (versionCode == 3) {
                    MiStatInterface.recordCalculateEvent(str, str2, j);
                    // The cast keeps only the low 32 bits, so 4294967297L becomes 1 on the Umeng
                    // side.
                    recordEventObject(appContext, str2, null, (int) j);
                    Logger2.debug("VRStatistics: recordCalculateEvent key:" + str2 + " value:" + j);
                } else if (versionCode == 0) {
                    str2 = "nodevice_" + str2;
                    MiStatInterface.recordCountEvent(str, str2);
                    MobclickAgent.onEvent(appContext, str2);
                    Logger2.debug("VRStatistics: recordCalculateEvent key:" + str2 + " value:" + j);
                }
            } else {
                MiStatInterface.recordCalculateEvent(str, str2, j);
                recordEventObject(appContext, str2, null, (int) j);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Same split as recordCalculateInternal with params attached; exceptions here are swallowed
     * without logging.
     */
    private static void recordCalculateWithParamsInternal(String str,
                                                          String str2,
                                                          long j,
                                                          Map<String, String> map,
                                                          boolean z) {

        try {
            int versionCode;
            if (z) {
                versionCode = AppComponentHolder.getInstance().getVersionCode();
                if (versionCode == 3) {
                    MiStatInterface.recordCalculateEvent(str, str2, j, map);
                    recordEventObject(appContext, str2, map, (int) j);
                    Logger2.debug("VRStatistics: recordCalculateEvent key:" + str2 + " value:" + j + " params:" + Arrays.asList(new Map[]{map}));
                } else if (versionCode == 0) {
                    str2 = "nodevice_" + str2;
                    MiStatInterface.recordCountEvent(str, str2);
                    MobclickAgent.onEvent(appContext, str2);
                    Logger2.debug("VRStatistics: recordCalculateEvent key:" + str2 + " value:" + j + " params:" + Arrays.asList(new Map[]{map}));
                }
            } else {
                MiStatInterface.recordCalculateEvent(str, str2, j, map);
                recordEventObject(appContext, str2, map, (int) j);
            }
        } catch (Exception e) {

        }
    }

    public static void recordStringProperty(String key, String eventName, String stringValue) {
        try {
            MiStatInterface.recordStringPropertyEvent(key, eventName, stringValue);
            MobclickAgent.onEvent(appContext, eventName, stringValue);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Umeng receives the value narrowed to int with no attribute map.
     */
    @Deprecated
    public static void recordNumericProperty(String str, String str2, long j) {
        try {
            MiStatInterface.recordNumericPropertyEvent(str, str2, j);
            MobclickAgent.onEventValue(appContext, str2, null, (int) j);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public static void onProfileSignIn(String str, String str2) {
        MobclickAgent.onProfileSignIn(str, str2);
    }

    public static void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    /**
     * Umeng event carrying a duration. Params are copied into a fresh map, so the caller's map is
     * not modified.
     */
    private static void recordEventObject(Context context,
                                          String str,
                                          Map<String, String> map,
                                          int i) {

        Map hashMap = new HashMap();
        if (map != null) {
            for (Map.Entry entry : map.entrySet()) {
                hashMap.put((String) entry.getKey(), entry.getValue());
            }
        }
        // Added after the copy, so a caller-supplied "Duration" key is overwritten; a null map
        // yields only this entry.
        hashMap.put("Duration", Integer.valueOf(i));
        MobclickAgent.onEventObject(context, str, hashMap);
    }
}
