/*
 * Response model for an OAuth token request. Data pairs a user id with a nested result holding the
 * token fields. Their snake_case names follow the OAuth token response, alongside an integer error
 * and error_description.
 */
package com.mi.dlabs.vr.commonbiz.api.model.oauth;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

public class VROAuthTokenResult extends VRBaseResponse {

    public VROAuthTokenData data;

    public static class VROAuthTokenData {
        public VROAuthTokenDataResult result;
        public long userId;
    }

    public static class VROAuthTokenDataResult {
        public int error;
        public String openId;
        public String access_token;
        public String scope;
        public String error_description;
        public String refresh_token;
        public String token_type;
        public long expires_in;
        public String mac_key;
        public String mac_algorithm;
    }
}
