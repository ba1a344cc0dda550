/*
 * Handles the server response to the login request that AccountServiceImpl sends, and reports one
 * result to the client. A successful response has its "data" object parsed into a MiVRAccountInfo,
 * and the client gets code 0 with that info. A failed or null response, or any exception while
 * parsing, gives code 10 with null info. A missing nickname or avatar is filled from the locally
 * stored profile, but only when that profile belongs to the account whose token was captured at
 * request time.
 */
package com.mi.dlabs.vr.appsdkservice.impl;

import android.os.RemoteException;
import android.text.TextUtils;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.appsdkservice.IVRAccountLoginCallback;
import com.mi.dlabs.vr.appsdkservice.data.MiVRAccountInfo;
import com.mi.dlabs.vr.commonbiz.account.AccountProfile;
import com.mi.dlabs.vr.commonbiz.account.AccountProvider;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;

import org.json.JSONObject;

final class LoginFinishCallback
  implements ApiRequest.FinishCallback
{
  /**
   * Source of the stored profile used to fill missing nickname or avatar.
   */
  private AccountProvider accountProvider;
  /**
   * Value captured when the request was sent; the stored profile's account id must equal it before
   * profile data is used.
   */
  private String token;
  /**
   * Client callback that gets the single result; it may be null, and then no one is told.
   */
  private IVRAccountLoginCallback callback;
  
  LoginFinishCallback(AccountServiceImpl paramAccountServiceImpl, AccountProvider paramAccountProvider, String paramString, IVRAccountLoginCallback paramIVRAccountLoginCallback)
  {
    this.accountProvider = paramAccountProvider;
    this.token = paramString;
    this.callback = paramIVRAccountLoginCallback;
  }
  
  public final void onFinished(Object paramObject, ApiErrorCode paramApiErrorCode)
  {
    VRBaseResponse localVRBaseResponse = (VRBaseResponse)paramObject;
    Logger.info("MiVRPay - VRAccountB login");
    int errorCode;
    MiVRAccountInfo localMiVRAccountInfo;
    if ((localVRBaseResponse != null) && (localVRBaseResponse.isSuccess()))
    {
      localMiVRAccountInfo = null;
      // These defaults stay in place if parsing throws, so the catch below leaves the client with
      // code 10 and null info.
      errorCode = 10;
      try
      {
        String localString = localVRBaseResponse.originalJsonStr;
        Logger.debug(new StringBuilder().append("MiVRPay - VRAccountB login result: ").append(localString != null ? "received" : "null").toString());
        JSONObject localJSONObject = new JSONObject(localString).getJSONObject("data");
        if (localJSONObject == null)
        {
          errorCode = 10;
          localMiVRAccountInfo = null;
        }
        else
        {
          // getString throws JSONException when "openid" or "session" is missing, which lands in
          // the catch. optString instead returns "" for a missing nickname or avatar, and sex
          // defaults to "".
          String openId = localJSONObject.getString("openid");
          String session = localJSONObject.getString("session");
          String nickname = localJSONObject.optString("nickname");
          String avatar = localJSONObject.optString("avatar");
          String sex = localJSONObject.optString("sex", "");
          // fill a missing nickname or avatar from the locally stored profile of the same account
          if ((TextUtils.isEmpty(nickname)) || (TextUtils.isEmpty(avatar)))
          {
            AccountProfile localAccountProfile = this.accountProvider.getManager(AppContextHolder.getContext());
            if (localAccountProfile != null)
            {
              String accountId = localAccountProfile.getAccountId();
              // For example, if the server returns an empty nickname, a non-empty avatar and the
              // profile id equals the token, only the nickname is taken from the profile; if the
              // ids differ, both values stay as the server sent them.
              if ((!TextUtils.isEmpty(accountId)) && (accountId.equals(this.token)))
              {
                if (TextUtils.isEmpty(nickname)) {
                  nickname = localAccountProfile.getNickName();
                }
                if (TextUtils.isEmpty(avatar)) {
                  avatar = localAccountProfile.getThumbUrl();
                }
              }
            }
          }
          errorCode = 0;
          localMiVRAccountInfo = new MiVRAccountInfo(openId, session, nickname, avatar, sex);
          Logger.info("MiVRPay - VRAccountB login finished - successful");
          errorCode = 0;
        }
      }
      catch (Exception localException)
      {
        Logger.error(localException);
      }
    }
    else
    {
      // Covers a null response and one where isSuccess is false; whatever body and error code
      // exist are logged, and the client gets 10.
      Logger.error("MiVRPay - VRAccountB login status: response is null or failed");
      if (localVRBaseResponse != null) {
        Logger.error(new StringBuilder().append("MiVRPay - VRAccountB login: ").append(localVRBaseResponse.originalJsonStr != null ? localVRBaseResponse.originalJsonStr : "").toString());
      }
      if (paramApiErrorCode != null) {
        Logger.error("MiVRPay - VRAccountB login error: " + paramApiErrorCode);
      }
      errorCode = 10;
      localMiVRAccountInfo = null;
    }
    Logger.info("MiVRPay - VRAccountB login finished, errorCode: " + errorCode);
    // A RemoteException here means the client could not be reached; it is logged so the API
    // manager's callback thread does not see it.
    if (this.callback != null) {
      try
      {
        this.callback.loginFinished(errorCode, localMiVRAccountInfo);
      }
      catch (RemoteException localRemoteException)
      {
        Logger.error("MiVRPay - VRAccountB login exception", localRemoteException);
      }
    }
  }
}
