/*
 * Binder service that reports whether the local account is logged in and, on request, exchanges
 * the client's app id and key for a login session. login answers at once with result 1 when either
 * value is empty, and with 2 when no account is logged in. Otherwise it sends a GET to
 * "/v3/user/login" through the app's API manager and returns without waiting. LoginFinishCallback
 * later parses the response and calls the client back. The callback is optional, and a
 * RemoteException from it is logged rather than thrown.
 */
package com.mi.dlabs.vr.appsdkservice.impl;

import android.os.RemoteException;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.appsdkservice.IVRAccountLoginCallback;
import com.mi.dlabs.vr.appsdkservice.IVRAccountService;
import com.mi.dlabs.vr.commonbiz.account.AccountProvider;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.component.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class AccountServiceImpl
  extends IVRAccountService.Stub
{
  /**
   * One eagerly built instance is exposed through getInstance; the private constructor prevents
   * others.
   */
  private static final AccountServiceImpl INSTANCE = new AccountServiceImpl();
  
  public static final AccountServiceImpl getInstance()
  {
    return INSTANCE;
  }
  
  private AccountServiceImpl() {}
  
  public final boolean isMiAccountLogin()
  {
    return AppComponentHolder.getInstance().getAccountManager().isLoggedIn();
  }
  
  public final void login(String paramString1, String paramString2, IVRAccountLoginCallback paramIVRAccountLoginCallback)
  {
    Logger.info("MiVRPay - VRAccountB login");
    // TextUtils.isEmpty treats both null and "" as empty, so either gives result 1 before any
    // network call.
    if ((TextUtils.isEmpty(paramString1)) || (TextUtils.isEmpty(paramString2)))
    {
      Logger.info("MiVRPay - VRAccountB login - appId or appKey is empty ");
      if (paramIVRAccountLoginCallback != null) {
        try
        {
          paramIVRAccountLoginCallback.loginFinished(1, null);
        }
        catch (RemoteException localRemoteException)
        {
          Logger.error("MiVRPay - VRAccountB login exception", localRemoteException);
        }
      }
      return;
    }
    AccountProvider localAccountProvider = AppComponentHolder.getInstance().getAccountManager();
    // Without a logged-in account there is no token to bind the server session to, so the client
    // gets result 2.
    if (!localAccountProvider.isLoggedIn())
    {
      Logger.info("MiVRPay - VRAccountB login - mi account is not login");
      if (paramIVRAccountLoginCallback != null) {
        try
        {
          paramIVRAccountLoginCallback.loginFinished(2, null);
        }
        catch (RemoteException localRemoteException)
        {
          Logger.error("MiVRPay - VRAccountB login exception", localRemoteException);
        }
      }
      return;
    }
    // The token is captured here and passed to the callback, so the response is matched against
    // the account that was logged in when the request was sent.
    String str = localAccountProvider.getToken();
    List localList = new ArrayList();
    localList.add(new BasicNameValuePair("devAppId", paramString1));
    localList.add(new BasicNameValuePair("appKey", paramString2));
    // The device params are appended to the app id and key before sending.
    ApiRequest localApiRequest = new ApiRequest.Builder().name("GET").path("/v3/user/login").serverVersion(ApiRequest.ServerVersion.SERVER_V3).responseClass(VRBaseResponse.class).addParams(CommonUtils.addDeviceParams(localList)).disableCache(false).callback(new LoginFinishCallback(this, localAccountProvider, str, paramIVRAccountLoginCallback)).build();
    AppComponentHolder.getInstance().getApiManager().sendRequest(localApiRequest);
  }
}
