/*
 * Forwards app analytics to two SDKs at once, MiStatInterface and MobclickAgent, so each call
 * reports the same page, event, duration or property to both. Public event methods check
 * AppHelper.isCurrentThor and pass the result to a private worker. For Thor, the worker then
 * branches on the component version code. At 3 it sends the event as is, at 0 it prefixes the name
 * with "nodevice_", and at any other value it sends nothing. Most SDK calls sit in try/catch, so
 * failures in them are caught there instead of reaching the caller.
 */
package com.mi.dlabs.vr.commonbiz.miservice;

import android.content.Context;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class StatisticsHelper {
    /**
     * Captured once, when the class is first used, and passed to every MobclickAgent event call.
     * The page methods use the caller's Context instead.
     */
    private static final Context appContext = AppContextHolder.getContext();

    /**
     * Pair each call with onPageEnd, so both SDKs see a start and a matching end for the page.
     */
    public static void onPageStart(Context context, String pageName) {
        try {
            MiStatInterface.recordPageStart(context, pageName);
            MobclickAgent.onResume(context);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Takes no page name, so it closes whatever page the preceding onPageStart opened.
     */
    public static void onPageEnd(Context context) {
        try {
            MiStatInterface.recordPageEnd();
            MobclickAgent.onPause(context);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The Thor check is done once here and passed down as a flag. The worker then only branches on
     * that flag.
     */
    public static void recordEvent(String key, String eventId) {
        if (AppHelper.isCurrentThor()) {
            recordEventInternal(key, eventId, true);
        } else {
            recordEventInternal(key, eventId, false);
        }
    }

    /**
     * With isThor false, the event goes to both SDKs unchanged. With isThor true, the version code
     * decides. 3 sends it as is and logs it, 0 renames it (for example "launch" becomes
     * "nodevice_launch"), and any other value sends nothing. The key reaches only MiStatInterface;
     * MobclickAgent sees just the event id.
     */
    private static void recordEventInternal(String key, String eventId, boolean isThor) {
        try {
            if (isThor) {
                int versionCode = AppComponentHolder.getInstance().getVersionCode();
                if (versionCode == 3) {
                    MiStatInterface.recordCountEvent(key, eventId);
                    MobclickAgent.onEvent(appContext, eventId);
                    Logger.debug("VRStatistics: recordCountEvent " + eventId);
                } else if (versionCode == 0) {
                    eventId = "nodevice_" + eventId;
                    MiStatInterface.recordCountEvent(key, eventId);
                    MobclickAgent.onEvent(appContext, eventId);
                    Logger.debug("VRStatistics: recordCountEvent " + eventId);
                }
            } else {
                MiStatInterface.recordCountEvent(key, eventId);
                MobclickAgent.onEvent(appContext, eventId);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Puts the content name under the fixed "ContentName" parameter key, the same key
     * recordCalculateEventWithContent uses.
     */
    public static void recordEventWithContent(String key, String eventName, String contentName) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("ContentName", contentName);
        recordEventWithParams(key, eventName, hashMap);
    }

    /**
     * Builds a one-entry map from the given key and value and routes it like any other parameter
     * map.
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

    /**
     * At version 3 and for non-Thor apps, the map goes to both SDKs. At version 0, the prefixed id
     * is sent as a plain count without the map, which then appears only in the debug log.
     */
    private static void recordEventWithParamsInternal(String key,
                                                      String eventId,
                                                      Map<String,
                                                              String> map,
                                                      boolean isThor) {

        try {
            int versionCode;
            if (isThor) {
                versionCode = AppComponentHolder.getInstance().getVersionCode();
                if (versionCode == 3) {
                    MiStatInterface.recordCountEvent(key, eventId, map);
                    MobclickAgent.onEvent(appContext, eventId, map);
                    // Wrapping the map in a one-element list makes the log print it in brackets,
                    // for example "[{ContentName=Film}]".
                    Logger.debug("VRStatistics: recordCountEvent " + eventId + " " + Arrays.asList(new Map[]{map}));
                } else if (versionCode == 0) {
                    eventId = "nodevice_" + eventId;
                    MiStatInterface.recordCountEvent(key, eventId);
                    MobclickAgent.onEvent(appContext, eventId);
                    Logger.debug("VRStatistics: recordCountEvent " + eventId + " " + Arrays.asList(new Map[]{map}));
                }
            } else {
                MiStatInterface.recordCountEvent(key, eventId, map);
                MobclickAgent.onEvent(appContext, eventId, map);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Records a duration-valued event, routed on the Thor flag the same way as plain events.
     */
    public static void recordCalculateEvent(String key, String eventName, long duration) {
        if (AppHelper.isCurrentThor()) {
            recordCalculateInternal(key, eventName, duration, true);
        } else {
            recordCalculateInternal(key, eventName, duration, false);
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

    /**
     * Wraps the content name under "ContentName" and goes through the params path, so it gets the
     * same version-code handling.
     */
    public static void recordCalculateEventWithContent(String key,
                                                       String eventName,
                                                       long duration,
                                                       String contentName) {
        Map<String, String> params = new HashMap<>();
        params.put("ContentName", contentName);
        recordCalculateEventWithParams(key, eventName, duration, params);
    }

    /**
     * At version 3 and for non-Thor apps, MiStat gets the full long duration, while MobclickAgent
     * gets it through recordEventObject as an int "Duration" entry. A value beyond int range wraps
     * in that cast. At version 0, only a count of the prefixed name is sent, though the log still
     * prints the duration.
     */
    private static void recordCalculateInternal(String key, String eventName, long duration, boolean isThor) {
        try {
            int versionCode;
            if (isThor) {
                versionCode = AppComponentHolder.getInstance().getVersionCode();
                if (versionCode == 3) {
                    MiStatInterface.recordCalculateEvent(key, eventName, duration);
                    recordEventObject(appContext, eventName, null, (int) duration);
                    Logger.debug("VRStatistics: recordCalculateEvent key:" + eventName + " value:" + duration);
                } else if (versionCode == 0) {
                    eventName = "nodevice_" + eventName;
                    MiStatInterface.recordCountEvent(key, eventName);
                    MobclickAgent.onEvent(appContext, eventName);
                    Logger.debug("VRStatistics: recordCalculateEvent key:" + eventName + " value:" + duration);
                }
            } else {
                MiStatInterface.recordCalculateEvent(key, eventName, duration);
                recordEventObject(appContext, eventName, null, (int) duration);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Same branching as recordCalculateInternal, with the caller's map also passed to both SDKs on
     * the version-3 and non-Thor paths.
     */
    private static void recordCalculateWithParamsInternal(String key,
                                                          String eventName,
                                                          long duration,
                                                          Map<String, String> map,
                                                          boolean isThor) {

        try {
            int versionCode;
            if (isThor) {
                versionCode = AppComponentHolder.getInstance().getVersionCode();
                if (versionCode == 3) {
                    MiStatInterface.recordCalculateEvent(key, eventName, duration, map);
                    recordEventObject(appContext, eventName, map, (int) duration);
                    Logger.debug("VRStatistics: recordCalculateEvent key:" + eventName + " value:" + duration + " params:" + Arrays.asList(new Map[]{map}));
                } else if (versionCode == 0) {
                    eventName = "nodevice_" + eventName;
                    MiStatInterface.recordCountEvent(key, eventName);
                    MobclickAgent.onEvent(appContext, eventName);
                    Logger.debug("VRStatistics: recordCalculateEvent key:" + eventName + " value:" + duration + " params:" + Arrays.asList(new Map[]{map}));
                }
            } else {
                MiStatInterface.recordCalculateEvent(key, eventName, duration, map);
                recordEventObject(appContext, eventName, map, (int) duration);
            }
        } catch (Exception e) {

        }
    }

    /**
     * MobclickAgent receives the string value as the label argument of onEvent for eventName.
     */
    public static void recordStringProperty(String key, String eventName, String stringValue) {
        try {
            MiStatInterface.recordStringPropertyEvent(key, eventName, stringValue);
            MobclickAgent.onEvent(appContext, eventName, stringValue);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Deprecated
    public static void recordNumericProperty(String key, String eventName, long value) {
        try {
            MiStatInterface.recordNumericPropertyEvent(key, eventName, value);
            // The long value is cast to int, and null is passed for the attribute map.
            MobclickAgent.onEventValue(appContext, eventName, null, (int) value);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Only MobclickAgent is told of sign-in and sign-off. These two calls have no try/catch, so
     * SDK exceptions reach the caller.
     */
    public static void onProfileSignIn(String provider, String userId) {
        MobclickAgent.onProfileSignIn(provider, userId);
    }

    public static void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    /**
     * Copies the caller's map into a new map, so the "Duration" entry can be added without
     * changing the caller's map. A caller entry named "Duration" is overwritten. For example,
     * {ContentName=Film} with duration 1500 sends {ContentName=Film, Duration=1500}, and a null
     * map sends just {Duration=1500}.
     */
    private static void recordEventObject(Context context,
                                          String eventName,
                                          Map<String, String> map,
                                          int duration) {

        Map hashMap = new HashMap();
        if (map != null) {
            for (Map.Entry entry : map.entrySet()) {
                hashMap.put((String) entry.getKey(), entry.getValue());
            }
        }
        hashMap.put("Duration", Integer.valueOf(duration));
        MobclickAgent.onEventObject(context, eventName, hashMap);
    }
}
