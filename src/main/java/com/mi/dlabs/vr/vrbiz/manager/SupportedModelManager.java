/*
 * Fetches supported-model lists from the server at most about once a day and stores each list by
 * type, and checks whether the current user is a tester. fetchSupportedModels sends one request
 * per type in modelTypes. Each successful response stamps a shared last-update time and saves that
 * type's list as a comma-joined string in SupportedModelRealmCache. verifyIsTester reports its
 * outcome through TesterVerifyCallback.
 */
package com.mi.dlabs.vr.vrbiz.manager;

import android.text.format.DateUtils;

import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.miservice.StatsCallback;
import com.mi.dlabs.vr.commonbiz.network.ApiResponse;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.supportedmodel.SupportedModelRealmCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public final class SupportedModelManager {

    /**
     * Each entry becomes the "type" parameter of its own request and the key its list is saved
     * under.
     */
    private static String[] modelTypes = {"LIST_2_ALL", "ATW", "SCAN_FROM_RIGHT"};

    /**
     * Skips everything unless a day or more has passed since the stored time; Math.abs makes a
     * stored time in the future also count. Example: 25 hours ago fetches and 2 hours ago skips.
     * One type's success restamps the time, so other types that failed are not retried for a day.
     */
    public static void fetchSupportedModels(){
        if (Math.abs(System.currentTimeMillis() - SettingsPreferences.getSetting(AppContextHolder.getContext(),
                "pref_get_supported_models_last_update_time", 0L)) >= DateUtils.DAY_IN_MILLIS) {
            String path = "/v2/utils/modelList";
            ApiRequest.ServerVersion serverVersion = ApiRequest.ServerVersion.SERVER_V2;
            // Logged-in users get the v3 endpoint and server version; everyone else gets v2.
            if (VRBizManager.getInstance().getAccountManager().isLoggedIn()) {
                path = "/v3/utils/modelList";
                serverVersion = ApiRequest.ServerVersion.SERVER_V3;
            }

            for (int i = 0; i < modelTypes.length; i++) {
                // Final copy so the callback saves under the type of its own request.
                final String modelType = modelTypes[i];
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("type", modelType));

                ApiRequest apiRequest = new ApiRequest.Builder<>().name("GET").path(path)
                        .serverVersion(serverVersion).responseClass(VRBaseResponse.class).disableCache(false)
                        .addParams(params).responseListener(new StatsCallback("getSupportedModelList", null, null))
                        .callback(new ApiRequest.FinishCallback() {

                            @Override
                            public void onFinished(Object o, ApiErrorCode result) {
                                VRBaseResponse response = (VRBaseResponse) o;
                                if (response != null && response.isSuccess()) {
                                    // Stamped before parsing, so a response without a usable list
                                    // still holds off the next fetch for a day.
                                    SettingsPreferences.putSetting(AppContextHolder.getContext(), "pref_get_supported_models_last_update_time", System.currentTimeMillis());
                                    ApiResponse apiResponse = new ApiResponse(response.originalJsonStr);
                                    if (apiResponse.data.has("list")) {
                                        try {
                                            JSONArray jsonArray = apiResponse.data.getJSONArray("list");
                                            if (jsonArray != null) {
                                                // Example: ["A","B"] is saved as "A,B,", with a
                                                // trailing comma after every entry.
                                                String models = "";
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    models += jsonArray.getString(i) + ",";
                                                }
                                                SupportedModelRealmCache.getInstance().save(modelType, models);
                                            }
                                        } catch (Exception e) {
                                            // Parse errors are only logged; the cache keeps its
                                            // previous value for this type.
                                            Logger.logException(e);
                                        }
                                    }
                                }
                            }
                        }).build();
                VRBizManager.getInstance().getApiManager().sendRequest(apiRequest);
            }
        }
    }


    /**
     * Calls back (false, false) when there is no response or it is not successful. Otherwise it
     * calls back true, with isTester read from the data, or false when the parsed envelope is not
     * successful or the key is missing. A null callback is allowed.
     */
    public static void verifyIsTester(final TesterVerifyCallback callback) {
        Logger.log("verifyIsTester start");
        ApiRequest apiRequest = new ApiRequest.Builder<>().name("GET").path("/v3/utils/isTester").serverVersion(ApiRequest.ServerVersion.SERVER_V3).responseClass(VRBaseResponse.class).disableCache(false).addParams(new ArrayList<NameValuePair>()).callback(new ApiRequest.FinishCallback() {
            @Override
            public void onFinished(Object o, ApiErrorCode result) {
                VRBaseResponse response = (VRBaseResponse) o;
                if (response == null || !response.isSuccess()) {
                    Logger.log("verifyIsTester onFailureMainThread response=" + result);
                    if (callback != null) {
                        callback.verifyIsTesterResult(false, false);
                        return;
                    }
                    return;
                }
                Logger.log("verifyIsTester onSuccessMainThread response=" + response.originalJsonStr);
                ApiResponse apiResponse = new ApiResponse(response.originalJsonStr);
                boolean isTester = false;
                if (apiResponse.isSuccess()) {
                    isTester = apiResponse.data.optBoolean("isTester", false);
                }
                if (callback != null) {
                    callback.verifyIsTesterResult(true, isTester);
                }
            }
        }).build();
        VRBizManager.getInstance().getApiManager().sendRequest(apiRequest);
    }

    /**
     * isSuccess tells whether the request succeeded; isTester is meaningful only when it did.
     */
    public interface TesterVerifyCallback {
        void verifyIsTesterResult(boolean isSuccess, boolean isTester);
    }
}
