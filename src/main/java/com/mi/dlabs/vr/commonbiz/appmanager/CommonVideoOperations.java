package com.mi.dlabs.vr.commonbiz.appmanager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRCommandList;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRDeleteVideoParameter;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRPlayVideoFor2DParam;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoStreamUrl;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.event.UnityPlayVideoFor2DEvent;
import com.mi.dlabs.vr.commonbiz.video.VideoHttpManager;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommonVideoOperations implements com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool {
    /**
     * Maps statusType 0 to 11 to a "type" value; any other number returns null. Only 9 ("list")
     * also carries ids, and it needs at least one id.
     */
    public static String downloadStatusCommand(int statusType, List<String> videoIds) {
        String command = null;
        List<NameValuePair> list = new ArrayList<>();
        String type;
        switch (statusType) {
            case 0:
                type = "all";
                break;
            case 1:
                type = "allApp";
                break;
            case 2:
                type = "allVideo";
                break;
            case 3:
                type = "uncompleted";
                break;
            case 4:
                type = "uncompletedApp";
                break;
            case 5:
                type = "uncompletedVideo";
                break;
            case 6:
                type = "completed";
                break;
            case 7:
                type = "completedApp";
                break;
            case 8:
                type = "completedVideo";
                break;
            case 9:
                type = "list";
                // A "list" query with no ids has nothing to ask about, so no command is built.
                if (videoIds == null || videoIds.isEmpty()) {
                    return command;
                }
                list.add(new BasicNameValuePair("type", type));
                list.add(new BasicNameValuePair("ids", joinIds(videoIds)));
                command = buildChannelKey("downloadStatus", list);
                return command;
            case 10:
                type = "uncompletedAppAndUpgrade";
                break;
            case 11:
                type = "allAppAndUpgrade";
                break;
            // Unknown status types fall through to null, which downloadStatusJson serializes as
            // the JSON text "null".
            default:
                return command;
        }
        list.add(new BasicNameValuePair("type", type));
        command = buildChannelKey("downloadStatus", list);
        return command;
    }

    /**
     * When no command can be built, commandList stays null, and Gson turns null into the string
     * "null" rather than failing.
     */
    public static String downloadStatusJson(int statusType, List<String> videoIds) {
        VRCommandList commandList = null;
        String command = downloadStatusCommand(statusType, videoIds);
        if (!TextUtils.isEmpty(command)) {
            commandList = buildCommandList(command, true);
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(commandList);
    }

    public static String launchAppCommand(String pkg) {
        String command = null;
        if (!TextUtils.isEmpty(pkg)) {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("pkg", pkg));
            command = buildChannelKey("launchApp", list);
        }
        return command;
    }

    /**
     * Both values are required; if either is empty the result is null. They are sent under the
     * names "code" and "uuid".
     */
    public static String accessTokenCommand(String accessToken, String openId) {
        String command = null;
        if (!(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId))) {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("code", accessToken));
            list.add(new BasicNameValuePair("uuid", openId));
            command = buildChannelKey("accesstoken", list);
        }
        return command;
    }

    public static String deviceInfoJson(boolean needResponse) {
        VRCommandList commandList = null;
        String command = buildChannelKey("deviceInfo", null);
        if (!TextUtils.isEmpty(command)) {
            commandList = buildCommandList(command, true);
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(commandList);
    }

    public static String otaInfoJson(boolean needResponse) {
        VRCommandList commandList = null;
        String command = buildChannelKey("otaInfo", null);
        if (!TextUtils.isEmpty(command)) {
            commandList = buildCommandList(command, true);
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(commandList);
    }

    public static String setDevModeCommand(boolean enabled) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("mode", enabled ? "on" : "off"));
        return buildChannelKey("setDevMode", list);
    }

    public static String videoStatusCommand(long id, String status) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("id", String.valueOf(id)));
        if (!TextUtils.isEmpty(status)) {
            list.add(new BasicNameValuePair("ext", status));
        }
        return buildChannelKey("videoStatus", list);
    }

    public static String downloadVideoCommand(long videoId) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("id", String.valueOf(videoId)));
        return buildChannelKey("downloadVideo", list);
    }

    /**
     * name is optional, and the others are always sent. After sorting, the order is id, name,
     * threeDType, type, viewType, so streamType appears as "type" before viewType.
     */
    public static String playOnlineVideoCommand(long videoId, String videoName, int viewType, int threeDType, String streamType) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("id", String.valueOf(videoId)));
        if (!TextUtils.isEmpty(videoName)) {
            list.add(new BasicNameValuePair("name", videoName));
        }
        list.add(new BasicNameValuePair("viewType", String.valueOf(viewType)));
        list.add(new BasicNameValuePair("threeDType", String.valueOf(threeDType)));
        list.add(new BasicNameValuePair("type", streamType));
        return buildChannelKey("playOnlineVideo", list);
    }

    /**
     * Without a path there is nothing to play, so null is returned; duration is sent as a decimal
     * string.
     */
    public static String playLocalVideoCommand(String path, String videoName, int viewType, int threeDType, long duration) {
        String command = null;
        if (!TextUtils.isEmpty(path)) {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("path", path));
            if (!TextUtils.isEmpty(videoName)) {
                list.add(new BasicNameValuePair("name", videoName));
            }
            list.add(new BasicNameValuePair("viewType", String.valueOf(viewType)));
            list.add(new BasicNameValuePair("threeDType", String.valueOf(threeDType)));
            list.add(new BasicNameValuePair("duration", String.valueOf(duration)));
            command = buildChannelKey("playLocalVideo", list);
        }
        return command;
    }

    /**
     * Returns "null" when the path is empty, because playLocalVideoCommand then yields null.
     */
    public static String playLocalVideoJson(String path, String videoName, int viewType, int threeDType, long duration, boolean needResponse) {
        VRCommandList commandList = null;
        String command = playLocalVideoCommand(path, videoName, viewType, threeDType, duration);
        if (!TextUtils.isEmpty(command)) {
            commandList = buildCommandList(command, true);
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(commandList);
    }

    /**
     * Sorting by name reorders the output to downloadType, id, versionCode, whatever order the
     * pairs were added in.
     */
    public static String downloadAppCommand(String appId, String downloadType, String versionCode) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("id", appId));
        list.add(new BasicNameValuePair("downloadType", downloadType));
        list.add(new BasicNameValuePair("versionCode", versionCode));
        return buildChannelKey("downloadApp", list);
    }

    /**
     * ids are sorted and comma-joined by joinIds, which sorts the caller's list in place. A null
     * or empty list still produces a key, with an empty "ids=" value.
     */
    public static String pauseDownloadCommand(ArrayList<String> ids) {
        String idValue = joinIds(ids);
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ids", idValue));
        return buildChannelKey("pauseDownload", list);
    }

    public static String pauseDownloadJson(ArrayList<String> ids, boolean needResponse) {
        VRCommandList commandList = null;
        String command = pauseDownloadCommand(ids);
        if (!TextUtils.isEmpty(command)) {
            commandList = buildCommandList(command, true);
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(commandList);
    }

    /**
     * Same shape as pauseDownloadCommand, under the host "resumeDownload".
     */
    public static String resumeDownloadCommand(ArrayList<String> ids) {
        String idValue = joinIds(ids);
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ids", idValue));
        return buildChannelKey("resumeDownload", list);
    }

    public static String resumeDownloadJson(ArrayList<String> ids, boolean needResponse) {
        VRCommandList commandList = null;
        String command = resumeDownloadCommand(ids);
        if (!TextUtils.isEmpty(command)) {
            commandList = buildCommandList(command, true);
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(commandList);
    }

    /**
     * The init and state commands share one host and differ only in the "m" value, "init" or
     * "state".
     */
    public static String alipayInitCommand() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("m", "init"));
        return buildChannelKey("alipay", list);
    }

    public static String alipayStateCommand() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("m", "state"));
        return buildChannelKey("alipay", list);
    }

    public static String alipayStateJson() {
        VRCommandList commandList = null;
        String command = alipayStateCommand();
        if (!TextUtils.isEmpty(command)) {
            commandList = buildCommandList(command, true);
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(commandList);
    }

    public static String deleteDownloadCommand(ArrayList<String> ids, boolean removeFiles) {
        String idValue = joinIds(ids);
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("ids", idValue));
        list.add(new BasicNameValuePair("delFiles", removeFiles ? "y" : "n"));
        return buildChannelKey("delDownload", list);
    }

    public static String deleteDownloadJson(ArrayList<String> ids, boolean removeFiles, boolean needResponse) {
        VRCommandList commandList = null;
        String command = deleteDownloadCommand(ids, removeFiles);
        if (!TextUtils.isEmpty(command)) {
            commandList = buildCommandList(command, true);
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(commandList);
    }

    /**
     * Serializes the whole parameter object to JSON and sends it URL-encoded as the single value
     * "p". A null parameter gives null.
     */
    public static String deleteVideosCommand(VRDeleteVideoParameter parameter) {
        String command = null;
        if (parameter != null) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String json = gson.toJson(parameter);
            if (!TextUtils.isEmpty(json)) {
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("p", json));
                command = buildChannelKey("delVideos", list);
            }
        }
        return command;
    }

    /**
     * The md5 value is sent under the name "id", and only when it is non-empty; the package name
     * is required.
     */
    public static String installCommand(String pkgName, String md5) {
        String command = null;
        if (!TextUtils.isEmpty(pkgName)) {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("pkg", pkgName));
            if (!TextUtils.isEmpty(md5)) {
                list.add(new BasicNameValuePair("id", md5));
            }
            command = buildChannelKey("install", list);
        }
        return command;
    }

    /**
     * Returns null for an empty package name; otherwise the key carries just "pkg".
     */
    public static String uninstallCommand(String pkgName) {
        String command = null;
        if (!TextUtils.isEmpty(pkgName)) {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("pkg", pkgName));
            command = buildChannelKey("uninstall", list);
        }
        return command;
    }

    /**
     * versionCode is always sent, even 0; only the package name decides whether a key is built.
     */
    public static String appStatusCommand(String pkg, int versionCode) {
        String command = null;
        if (!TextUtils.isEmpty(pkg)) {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("pkg", pkg));
            list.add(new BasicNameValuePair("versionCode", String.valueOf(versionCode)));
            command = buildChannelKey("appStatus", list);
        }
        return command;
    }

    /**
     * Wraps a single key in a command list of type "cmd" containing exactly one DataBean with the
     * given need_response flag.
     */
    public static VRCommandList buildCommandList(String key, boolean need_response) {
        VRCommandList.DataBean base = new VRCommandList.DataBean();
        base.key = key;
        base.need_response = need_response;

        // The one-element array is only an intermediate step; its single entry is what goes into
        // the list.
        VRCommandList.DataBean[] baseArray = new VRCommandList.DataBean[1];
        baseArray[0] = base;

        VRCommandList commandList = new VRCommandList();
        commandList.type = "cmd";
        commandList.data = new ArrayList<>();
        commandList.data.add(baseArray[0]);

        return commandList;
    }

    public static String buildChannelKey(String host, List<NameValuePair> params) {
        String channelKey = null;
        if (!TextUtils.isEmpty(host)) {
            channelKey = "mivr://" + host;
            if (!(params == null || params.isEmpty())) {
                // Sorting happens in place, so the caller's list is reordered. Ordering by name
                // makes the key the same no matter what order the pairs were added in.
                Collections.sort(params, new NameValuePairComparator());
                StringBuilder builder = new StringBuilder();
                try {
                    boolean first = true;
                    for (NameValuePair param : params) {
                        // The first pair is preceded by '?' and each later one by '&'.
                        if (!first) {
                            builder.append("&");
                        } else {
                            builder.append("?");
                        }
                        // URLEncoder escapes reserved characters and turns spaces into '+', so the
                        // name "My Video" is written as "My+Video".
                        builder.append(URLEncoder.encode(param.getName(), "UTF-8"));
                        builder.append("=");
                        builder.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                        first = false;
                    }
                    channelKey = channelKey + builder.toString();
                } catch (Exception e) {
                    Logger.error("createChannelKey", e);
                    return null;
                }
            }
        }
        return channelKey;
    }

    /**
     * Joins ids with commas after sorting them in place by plain string order, so ["10","9","2"]
     * becomes "10,2,9". Null or empty gives "".
     */
    public static String joinIds(List<String> ids) {
        String result;
        if (ids == null || ids.isEmpty()) {
            result = "";
        } else {
            Collections.sort(ids, new StringComparator());
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (String id : ids) {
                if (!first) {
                    builder.append(",");
                }
                builder.append(id);
                first = false;
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * BitmapPool behaviour: the pool holds nothing, so its reported capacity is 0, and size, trim
     * and clear calls have nothing to act on.
     */
    @Override
    public long getMaxSize() {
        return 0;
    }

    @Override
    public void setSizeMultiplier(float sizeMultiplier) {
    }

    /**
     * Every request allocates a new bitmap of the exact size and config; nothing is reused.
     */
    @Override
    @NonNull
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void trimMemory(int amount) {
    }

    @Override
    public void clearMemory() {
    }

    @Override
    @NonNull
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        // Same as get(width, height, config): a fresh bitmap every time.
        return get(width, height, config);
    }

    /**
     * Bitmaps handed back are recycled at once, so the caller must not touch one after putting it.
     */
    @Override
    public void put(Bitmap bitmap) {
        bitmap.recycle();
    }

    /**
     * type "full" requests the full stream URL; any other value, including null, requests the
     * preview URL. Either result reaches handleStreamUrl through its callback.
     */
    public static void playOnlineVideo(long id, String type, String name, int viewType, int threeDType, PlayerCallback listener) {
        Logger.info("VRCommonVideoOperations playOnlineVideo, type is " + type);
        VideoHttpManager videoHttpManager = AppComponentHolder.getInstance().getVideoHttpManager();
        // The constant comes first in equals so that a null type selects the preview path.
        if ("full".equals(type)) {
            videoHttpManager.getVideoStreamUrl(id, FullStreamCallback.create(name, viewType, threeDType, listener));
        } else {
            videoHttpManager.getVideoPrevStreamUrl(id, PreviewStreamCallback.create(name, viewType, threeDType, listener));
        }
    }

    /**
     * The checks run in order: a failed or empty response fails at once; a non-empty stream list
     * plays in the built-in player; otherwise an external player is tried. Every outcome goes to
     * the listener when it is not null.
     */
    static void handleStreamUrl(VRVideoStreamUrl videoStreamUrl, String name, int viewType, int threeDType, PlayerCallback listener) {
        if (videoStreamUrl != null && videoStreamUrl.isSuccess() && videoStreamUrl.data != null) {
            try {
                // use default player first
                if (videoStreamUrl.data.list != null && !videoStreamUrl.data.list.isEmpty()) {
                    Logger.info("VRCommonVideoOperations playOnlineVideo, using default player");

                    VRPlayVideoFor2DParam params = new VRPlayVideoFor2DParam();
                    params.name = name;
                    params.threeDType = threeDType;
                    params.viewType = viewType;
                    // Only entries marked "2k" or "4k" are used. If two entries share a
                    // definition, the later one wins; other definitions are ignored.
                    for (VRVideoStreamUrl.DataBean.ListBean listBean : videoStreamUrl.data.list) {
                        if (listBean.definition != null) {
                            if (listBean.definition.equals("2k")) {
                                params.url2k = listBean.url;
                            } else if (listBean.definition.equals("4k")) {
                                params.url4k = listBean.url;
                            }
                        }
                    }
                    // As in the command builders, HTML escaping is off, so the URLs keep
                    // characters such as '&' and '=' in the JSON.
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    String jsonParams = gson.toJson(params);
                    if (jsonParams != null) {
                        Logger.info("VRCommonVideoOperations playOnlineVideo, launch default player");
                        UnityPlayVideoFor2DEvent playVideoFor2DEvent = new UnityPlayVideoFor2DEvent(jsonParams);
                        // Playback is handed off through the EventBus event; success is reported
                        // once the event is posted, not once playback starts.
                        EventBus.getDefault().post(playVideoFor2DEvent);

                        if (listener != null)
                            listener.onSuccessful();
                    } else {
                        Logger.info("VRCommonVideoOperations playOnlineVideo - default player, params is wrong");
                        if (listener != null)
                            listener.onFailed();
                    }
                } else if (videoStreamUrl.data.player != null) {
                    // This branch is reached only when there is no stream list but the response
                    // names a player app.
                    Logger.info("VRCommonVideoOperations playOnlineVideo - using other player");
                    // try to delegate video playing task to other application
                    VRVideoStreamUrl.DataBean.PlayerItem player = videoStreamUrl.data.player;
                    String pkg = player.packageName;

                    // Without a package name there is no way to check for or target the app, so
                    // this counts as a failure.
                    if (TextUtils.isEmpty(pkg)) {
                        Logger.info("VRCommonVideoOperations playOnlineVideo - using other player, pkg is empty");
                        if (listener != null)
                            listener.onFailed();
                    } else if (CommonUtils.isPackageInstalled(pkg, AppContextHolder.getContext())) {

                        // The launch routes are tried in order: an explicit intent description,
                        // then a URI, then a bare param, which counts as unsupported.
                        if (player.intent != null) {
                            Logger.info("VRCommonVideoOperations playOnlineVideo - using other player, intent way");

                            Intent intent = new Intent();

                            intent.setAction(player.intent.action);

                            // Each extra is typed by its type code. A value that cannot be parsed
                            // throws, and the catch below turns that into onFailed.
                            for (VRVideoStreamUrl.DataBean.PlayerItem.IntentItem.ParamsItem paramsItem : player.intent.params) {
                                String key = paramsItem.key;
                                String value = paramsItem.value;
                                int type = paramsItem.type;
                                // For example, type 0 with "3" puts the int 3, type 2 puts a long,
                                // type 3 a double, and type 4 a boolean ("yes" becomes false). Any
                                // other code keeps the raw string.
                                switch (type) {
                                    case 0:
                                        intent.putExtra(key, Integer.valueOf(value).intValue());
                                        break;
                                    case 4:
                                        intent.putExtra(key, Boolean.valueOf(value).booleanValue());
                                        break;
                                    case 3:
                                        intent.putExtra(key, Double.valueOf(value).doubleValue());
                                        break;
                                    case 2:
                                        intent.putExtra(key, Long.valueOf(value).longValue());
                                        break;
                                    default:
                                        intent.putExtra(key, value);
                                        break;
                                }
                            }

                            // A category is added only when one is given; an empty string is
                            // skipped.
                            if (!TextUtils.isEmpty(player.intent.category)) {
                                Logger.info("VRCommonVideoOperations playOnlineVideo - using other player, intent way, set category");
                                intent.addCategory(player.intent.category);
                            }

                            // When setPackage is set, the intent can only resolve inside the
                            // checked package.
                            if (player.intent.setPackage) {
                                Logger.info("VRCommonVideoOperations playOnlineVideo - using other player, intent way, set package");
                                intent.setPackage(pkg);
                            }

                            // The activity is started from the application context. A failure to
                            // start it lands in the catch and reports onFailed.
                            AppContextHolder.getContext().startActivity(intent);

                            if (listener != null)
                                listener.onSuccessful();
                        } else if (!TextUtils.isEmpty(player.uri)) {
                            Logger.info("VRCommonVideoOperations playOnlineVideo - using other player, uir way");
                            // The URI route opens the URI with ACTION_VIEW and leaves the choice
                            // of handler to the system.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(player.uri));
                            AppContextHolder.getContext().startActivity(intent);

                            if (listener != null)
                                listener.onSuccessful();
                        } else if (!TextUtils.isEmpty(player.param)) {
                            // A player that offers only a param value cannot be launched from
                            // here, so the listener gets the player's id, name and package
                            // instead.
                            Logger.info("VRCommonVideoOperations playOnlineVideo - not support");
                            if (listener != null)
                                listener.onPlayerNotSupported(player.id, player.name, pkg);
                        } else {
                            Logger.info("VRCommonVideoOperations playOnlineVideo - player data is invalid");
                            if (listener != null)
                                listener.onFailed();
                        }
                    } else {
                        // The app is named but not installed; the listener gets its details.
                        Logger.info("VRCommonVideoOperations playOnlineVideo - using other player, not installed");
                        if (listener != null)
                            listener.onPlayerNotInstalled(player.id, player.name, pkg);
                    }
                } else {
                    Logger.info("VRCommonVideoOperations playOnlineVideo - data is invalid");
                    if (listener != null)
                        listener.onFailed();
                }

            } catch (Exception e) {
                // Anything thrown inside the try, including from listener.onSuccessful, is
                // reported here as onFailed, so a listener that throws can see both calls.
                Logger.error("VRCommonVideoOperations play video exception", e);
                if (listener != null)
                    listener.onFailed();
            }
        } else {
            // A null response, an unsuccessful response or a missing data section all end here.
            if (listener != null)
                listener.onFailed();
        }
    }

    /**
     * Builds a PLAY_VIDEO intent with the 2k URL, the 4k URL and the title, plus a media type
     * derived from threeDType and viewType.
     */
    public static void playVideoFor2D(VRPlayVideoFor2DParam params) {
        Intent intent = new Intent();
        intent.setAction("skybox.intent.action.PLAY_VIDEO");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("skybox.intent.extra.media.URL", params.url2k);
        intent.putExtra("skybox.intent.extra.media.URL_HIGH", params.url4k);
        intent.putExtra("skybox.intent.extra.media.TITLE", params.name);
        int videoType = params.threeDType;
        int mediaViewType = params.viewType;
        // map the 3D type and view type to the player's media type, 2 when unknown
        int mediaType = 2;
        // For example, threeDType 1 with viewType 2 gives 4, and threeDType 2 with viewType 0
        // gives 8. A threeDType outside 0 to 2 keeps 2.
        if (videoType == 0) {
            if (mediaViewType == 0) {
                mediaType = 2;
            } else if (mediaViewType == 1) {
                mediaType = 0;
            } else if (mediaViewType == 2) {
                mediaType = 1;
            }
        } else if (videoType == 1) {
            if (mediaViewType == 0) {
                mediaType = 5;
            } else if (mediaViewType == 1) {
                mediaType = 3;
            } else if (mediaViewType == 2) {
                mediaType = 4;
            }
        } else if (videoType == 2) {
            if (mediaViewType == 0) {
                mediaType = 8;
            } else if (mediaViewType == 1) {
                mediaType = 6;
            } else if (mediaViewType == 2) {
                mediaType = 7;
            }
        }
        intent.putExtra("skybox.intent.extra.media.TYPE", mediaType);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only activities that accept the default category are counted, because the intent carries
        // CATEGORY_DEFAULT.
        List<ResolveInfo> resolveInfos = AppContextHolder.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean handled = resolveInfos.size() > 0;
        // If no activity matches, the method returns quietly; the caller gets no signal.
        if (handled) {
            AppContextHolder.getContext().startActivity(intent);
        }
    }

}
