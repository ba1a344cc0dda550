/*
 * Sends the gray-upgrade query for the v1o device and hands the outcome to a caller-supplied
 * callback. checkGrayUpgrade packs version, channel and filterID as parameters and builds a GET
 * ApiRequest with the shared host, VRGrayUpgradeData as the response class and a stats listener.
 * It wraps the callback in GrayUpgradeCallbackWrapper and gives the request to the app's
 * ApiManager. The call returns at once, and the callback fires when the request finishes.
 */
package com.mi.dlabs.vr.commonbiz.grayupgrade;

import com.mi.dlabs.vr.commonbiz.api.model.content.VRGrayUpgradeData;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.miservice.StatsCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Checks for gray upgrades.
 */

public final class GrayUpgradeChecker {
    /**
     * Built once at class load and passed through AppConfig.pointed, as getVrUrl does for the
     * portal host.
     */
    private static final String BASE_URL = com.mi.dlabs.vr.commonbiz.config.AppConfig.pointed(String.format("https://%s", "api.router.example"));
    private GrayUpgradeChecker() {

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call; checkGrayUpgrade is
     * static, so the instance holds no state.
     */
    static final class InstanceHolder {
        public static GrayUpgradeChecker INSTANCE = new GrayUpgradeChecker();
    }

    public static GrayUpgradeChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void checkGrayUpgrade(String version, String channel, String filterID,
                                        GrayUpgradeCheckCallback callback) {
        final ApiRequest.ServerVersion serverVersion = ApiRequest.ServerVersion.SERVER_V2;

        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new BasicNameValuePair("version", version));
        paramList.add(new BasicNameValuePair("channel", channel));
        paramList.add(new BasicNameValuePair("filterID", filterID));

        ApiRequest.Builder<VRGrayUpgradeData> builder = new ApiRequest.Builder<VRGrayUpgradeData>()
                .name("GET")
                .host(BASE_URL)
                .path("/rs/grayupgrade/v2/v1o")
                .serverVersion(serverVersion)
                .responseClass(VRGrayUpgradeData.class)
                .disableCache(false)
                .responseListener(new StatsCallback("checkV1OGrayUpgradeVersion", null, null))
                .addParams(paramList)
                .callback(GrayUpgradeCallbackWrapper.of(callback));
        ApiRequest request = builder.build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * result true means valid upgrade info arrived and originalJson holds the full response text;
     * false always comes with an empty string.
     */
    public interface GrayUpgradeCheckCallback {
        void onCheckGrayUpgrade(boolean result, String originalJson);
    }
}
