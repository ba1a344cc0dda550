/*
 * Wraps the Weibo SDK for login, token upkeep and two kinds of share. A lazily built singleton
 * installs the SDK and loads the stored access token, which every request then reads through
 * getAccessToken. OAuth login starts in oauthLogin and needs the hosting activity to pass its
 * activity result to authorizeCallBack; the pending handler and listener are cleared once login
 * succeeds, is cancelled or fails. Sharing a panorama computes the file's MD5, calls open_init,
 * refreshes the token and retries once on token errors, then uploads the file in checksummed
 * chunks with blocking OkHttp calls, so it must run off the main thread. Webpage shares are built
 * here and sent through a caller-supplied WbShareHandler.
 */
package com.mi.dlabs.vr.thor.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.wxapi.ImageShareUtils;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.CacheControl;
import okhttp3.FormBody;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VRWeiboShareHandler {
    private static final String TAG = "weibo_share ";

    private static final String APP_KEY      = "";
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String SCOPE        = "email";

    private static final String OPEN_INIT_URL   = AppConfig.pointed("https://multimedia.api.weibo.com/2/multimedia/open_init.json");
    private static final String OPEN_UPLOAD_URL = AppConfig.pointed("https://multimedia.api.weibo.com/2/multimedia/open_upload.json");

    /**
     * error_code values read from an open_init error body: the first two make sharePanoramaFile
     * refresh the token and retry, the third is reported as not authorised.
     */
    private static final int ERROR_CODE_ACCESSTOKEN_EXPIRED        =21327;
    private static final int ERROR_CODE_INVALID_ACCESSTOKEN        =21332;
    private static final int ERROR_CODE_APP_UNAUTHORIZED           =21326;

    /**
     * Both go to ImageShareUtils.getImageUrlBytes when the webpage thumbnail is built; 32 * 1024
     * is 32768.
     */
    private static final long MAX_IMAGE_SIZE = 32 * 1024;
    private static final int THUMB_SIZE      = 150;

    /**
     * 用来存储OAuth2授权成功后得到的token
     */
    Oauth2AccessToken mAccessToken;

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a reference to an object whose constructor has not finished.
     */
    private static volatile VRWeiboShareHandler sInstance;
    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each building an instance and installing the SDK twice.
     */
    public static VRWeiboShareHandler getInstance() {
        if(sInstance == null) {
            synchronized(VRWeiboShareHandler.class) {
                if(sInstance == null) {
                    sInstance = new VRWeiboShareHandler();
                }
            }
        }

        return sInstance;
    }

    private SsoHandler mSsoHandler;

    /**
     * Runs once per process: WbSdk.install must happen before any SsoHandler or share call uses
     * the SDK, so callers reach those paths through getInstance.
     */
    private VRWeiboShareHandler()
    {
        // 获取 Context
        Context context = AppContextHolder.getContext();
        // 创建微博 API 接口对象
        AuthInfo authInfo = new AuthInfo(context, APP_KEY, REDIRECT_URL, SCOPE);
        WbSdk.install(context, authInfo);

        // Restores the token saved by an earlier login; it may be absent or already expired, which
        // hasValidToken reports.
        mAccessToken = AccessTokenKeeper.readAccessToken(context);
    }

    public boolean hasValidToken()
    {
        return  mAccessToken != null && mAccessToken.isSessionValid();
    }

    public String getAccessToken()
    {
        if(mAccessToken != null) {
            return mAccessToken.getToken();
        }
        return null;
    }

    /**
     * Asynchronous: the result arrives later through the RequestListener. On success the in-memory
     * token is re-read from AccessTokenKeeper instead of being parsed from the response, so later
     * requests pick up the refreshed value. A null listener is allowed.
     */
    public void refreshToken(Context context, TokenRefreshListener listener)
    {
        Logger.debug(TAG + "refreshToken");

        AccessTokenKeeper.refreshToken(APP_KEY, context, new RequestListener()
        {
            @Override
            public void onComplete(String response)
            {
                Logger.debug(TAG + "refreshToken completed");
                mAccessToken = AccessTokenKeeper.readAccessToken(context);
                if(listener != null) {
                    listener.onComplete(true);
                }
            }

            @Override
            public void onWeiboException(WeiboException e)
            {
                Logger.debug(TAG + "refreshToken exception, e=" + e);
                if(listener != null) {
                    listener.onComplete(false);
                }
            }
        });
    }

    public interface TokenRefreshListener {
        void onComplete(boolean success);
    }

    /**
     * The caller's activity must forward onActivityResult to authorizeCallBack, or the SDK never
     * delivers the outcome. A second call replaces the pending handler and listener, so only the
     * latest login is reported.
     */
    public void oauthLogin(Activity activity, OAuthLoginListener listener)
    {
        Logger.debug(TAG + "oauthLogin");

        mSsoHandler = new SsoHandler(activity);
        mOAuthLoginListener = listener;
        mSsoHandler.authorize(new SelfWbAuthListener());
    }

    private OAuthLoginListener mOAuthLoginListener;
    public interface OAuthLoginListener {
        void onSuccess();
        void onCancel();
        void onFailure();
    }
    /**
     * Each outcome reports once and then nulls both the listener and the SSO handler, so a
     * repeated authorizeCallBack after completion does nothing.
     */
    class SelfWbAuthListener implements WbAuthListener
    {
        @Override
        public void onSuccess(final Oauth2AccessToken token)
        {
            Logger.debug(TAG + "SelfWbAuthListener onSuccess");

            // Kept in memory for the current process and written to storage so the constructor
            // finds it on the next start.
            mAccessToken = token;
            //保存获取到的access token
            AccessTokenKeeper.writeAccessToken(AppContextHolder.getContext(), mAccessToken);

            if(mOAuthLoginListener != null)
            {
                mOAuthLoginListener.onSuccess();
                mOAuthLoginListener = null;
            }

            if(mSsoHandler != null)
            {
                mSsoHandler = null;
            }
        }

        @Override
        public void cancel()
        {
            Logger.debug(TAG + "SelfWbAuthListener cancel");
            if(mOAuthLoginListener != null)
            {
                mOAuthLoginListener.onCancel();
                mOAuthLoginListener = null;
            }

            if(mSsoHandler != null)
            {
                mSsoHandler = null;
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage)
        {
            Logger.debug(TAG + "SelfWbAuthListener onFailure");

            if(mOAuthLoginListener != null) {
                mOAuthLoginListener.onFailure();
                mOAuthLoginListener = null;
            }
            if(mSsoHandler != null)
            {
                mSsoHandler = null;
            }
        }
    }

    /**
     * Only acts while a login is pending; after any outcome mSsoHandler is null and the call is
     * ignored.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data)
    {
        Logger.debug(TAG + "authorizeCallBack");

        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Blocking: the checksum, open_init and upload run on the calling thread, though a token
     * refresh moves the retry into the refresh callback. Every path ends in one listener call:
     * failure for checksum, network or unknown errors, not-auth for the unauthorised code or a
     * failed refresh, success only when the upload completes.
     */
    public void sharePanoramaFile(Context context, File panoramaImage, String status, WeiboShareListener listener)
    {
        Logger.debug(TAG + "sharePanoramaFile");

        String fileMd5;
        try
        {
            // Lowercase hex MD5 of the whole file, sent as "check"; any exception here aborts with
            // failure before any network call.
            fileMd5 = CommonUtils.toHexString(CommonUtils.md5OfFile(panoramaImage.getAbsolutePath())).toLowerCase();
        }
        catch(Exception e)
        {
            Logger.debug(TAG + "sharePanoramaFile, get file md5 exception, e=" + e);
            if(listener != null)
            {
                listener.onWeiboShareFailure();
            }
            return;
        }

        Random random = new Random();
        // Current milliseconds followed by a number from 1 to 1000 (nextInt(1000) is 0 to 999,
        // plus one); for example 1234567890123 and 42 give "123456789012342".
        String fileName = "" + String.valueOf(System.currentTimeMillis()) + String.valueOf(random.nextInt(1000) + 1);
        long fileLength = panoramaImage.length();

        JSONObject openInitResult = shareOpenInit(fileName, fileLength, fileMd5, status);

        if(openInitResult == null)
        {
            Logger.debug(TAG + "sharePanoramaFile - open init result is null");
            if(listener != null)
            {
                listener.onWeiboShareFailure();
            }
            return;
        }
        String fileToken = openInitResult.optString("fileToken");
        // Defaulting to 0 means a missing "length" fails the check below exactly like an explicit
        // error.
        int parLength = openInitResult.optInt("length", 0);

        // A response without a file token or a positive chunk length is an error body, so
        // error_code decides between refresh, not-auth and plain failure.
        if(TextUtils.isEmpty(fileToken) || parLength <= 0)
        {
            Logger.debug(TAG + "sharePanoramaFile - error, fileToken=" + fileToken + ", parLength=" + parLength);

            // 错误处理
            int errorCode = openInitResult.optInt("error_code");
            if(errorCode == ERROR_CODE_ACCESSTOKEN_EXPIRED || errorCode == ERROR_CODE_INVALID_ACCESSTOKEN)
            {
                Logger.debug(TAG + "sharePanoramaFile - token expired, refresh token");
                // Retries open_init once with the same name, length and checksum; a second error
                // is reported as failure and does not trigger another refresh.
                refreshToken(context, new TokenRefreshListener()
                {
                    @Override
                    public void onComplete(boolean success)
                    {
                        if(success)
                        {
                            Logger.debug(TAG + "sharePanoramaFile - refresh token success");
                            JSONObject openInitResult2 = shareOpenInit(fileName, fileLength, fileMd5, status);
                            if(openInitResult2 == null)
                            {
                                Logger.debug(TAG + "sharePanoramaFile - retry open init result is null");
                                if(listener != null)
                                {
                                    listener.onWeiboShareFailure();
                                }
                                return;
                            }

                            String fileToken2 = openInitResult2.optString("fileToken");
                            int parLength2 = openInitResult2.optInt("length", 0);
                            if(TextUtils.isEmpty(fileToken2) || parLength2 <= 0)
                            {
                                Logger.debug(TAG + "sharePanoramaFile - refresh token, fileToken="+fileToken2+", parLength="+parLength2);

                                if(listener != null)
                                {
                                    listener.onWeiboShareFailure();
                                }
                            }
                            else
                            {
                                // Shifting left by 10 multiplies by 1024, so a "length" of 512
                                // becomes a 524288-byte chunk.
                                uploadPanoramaFile(panoramaImage, fileToken2, parLength2<<10, fileLength, listener);
                            }
                        }
                        else
                        {
                            Logger.debug(TAG + "sharePanoramaFile - refresh token failed");
                            if(listener != null)
                            {
                                listener.onWeiboShareNotAuth();
                            }
                        }
                    }
                });
            }
            else if(errorCode == ERROR_CODE_APP_UNAUTHORIZED)
            {
                // Reported through onWeiboShareNotAuth rather than onWeiboShareFailure, so callers
                // can tell missing authorisation apart from other errors.
                Logger.debug(TAG + "sharePanoramaFile - app unauthorized");

                if(listener != null)
                {
                    listener.onWeiboShareNotAuth();
                }
                return;
            }
            else
            {
                Logger.debug(TAG + "sharePanoramaFile - unknown error, code="+errorCode+", error="+openInitResult.optString("error"));
                if (listener != null)
                {
                    listener.onWeiboShareFailure();
                }
            }

            // For the refresh branch the method returns here at once; the listener is called later
            // from the refresh callback.
            return;
        }

        uploadPanoramaFile(panoramaImage, fileToken, parLength<<10, fileLength, listener);
    }

    /**
     * Sends every parameter in the query string with an empty form body and no caching. The HTTP
     * status is not checked, so an error JSON body still reaches the caller, which reads
     * error_code from it; null means an exception, an empty body or unparsable JSON. The token is
     * read at call time, so a retry after refresh sends the new one.
     */
    private JSONObject shareOpenInit(String fileName, long fileLength, String fileCheck, String status)
    {
        try{
            Logger.debug(TAG + "shareOpenInit");

            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("access_token", getAccessToken()));
            params.add(new BasicNameValuePair("type", "panorama_image"));
            params.add(new BasicNameValuePair("name", fileName));
            params.add(new BasicNameValuePair("length", String.valueOf(fileLength)));
            params.add(new BasicNameValuePair("check", fileCheck));
            params.add(new BasicNameValuePair("client", "android"));
            params.add(new BasicNameValuePair("status_text", status));
            params.add(new BasicNameValuePair("status_visible", "0"));

            String url = CommonUtils.appendQueryParams(OPEN_INIT_URL, params);

            OkHttpClient client = VRBizManager.getInstance2().getApiManager().newHttpClient();

            FormBody.Builder builder = new FormBody.Builder();
            Request req = new Request.Builder().cacheControl(new CacheControl.Builder().noCache().build()).url(url).post(builder.build()).build();
            Response response = client.newCall(req).execute();

            if(response == null || response.body() == null)
            {
                return null;
            }
            else
            {
                Logger.debug(TAG + "shareOpenInit complete");
                String result = response.body().string();
                if(result != null && !result.isEmpty())
                {
                    return new JSONObject(result);
                }
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }

        return null;
    }

    /**
     * Uploads chunk after chunk from offset 0. For a 1200000-byte file and parLength 524288 the
     * chunks start at 0, 524288 and 1048576, and the last one reads 151424 bytes. The loop stops
     * at the first failed read, non-2xx status, missing checksum or "succ" that is not true.
     * result becomes true only when a response carries the completion value; if the offset reaches
     * fileLength without one, failure is reported.
     */
    private void uploadPanoramaFile(File panoramaImage, String fileToken, int parLength, long fileLength, WeiboShareListener listener)
    {
        boolean result = false;
        RandomAccessFile panoramaRandomAccessFile = null;
        try
        {
            Logger.debug(TAG + "uploadPanoramaFile");

            panoramaRandomAccessFile = new RandomAccessFile(panoramaImage, "");
            OkHttpClient client = VRBizManager.getInstance2().getApiManager().newHttpClient();
            long startLocate = 0;
            while(startLocate < fileLength)
            {
                // Checksum of the chunk at startLocate, computed by CommonUtils and sent as
                // "sectioncheck" so each chunk is verified on its own.
                String sectionCheck = CommonUtils.toHexString(CommonUtils.md5OfFileRange(panoramaRandomAccessFile, startLocate, parLength)).toLowerCase();

                if(sectionCheck == null)
                {
                    Logger.debug(TAG + "uploadPanoramaFile, sectioncheck is null, offset="+startLocate+", fileLength="+fileLength+", parLength="+parLength);
                    break;
                }

                List<BasicNameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("access_token", getAccessToken()));
                params.add(new BasicNameValuePair("filetoken", fileToken));
                params.add(new BasicNameValuePair("sectioncheck", sectionCheck));
                params.add(new BasicNameValuePair("startloc", String.valueOf(startLocate)));
                params.add(new BasicNameValuePair("client", "android"));

                String url = CommonUtils.appendQueryParams(OPEN_UPLOAD_URL, params);

                // Seeking to the chunk start before reading keeps the read independent of where
                // the checksum step left the file pointer.
                panoramaRandomAccessFile.seek(startLocate);
                byte[] partBytes = new byte[parLength];
                // Near the end of the file fewer than parLength bytes are read; only readBytes of
                // the buffer are sent. -1 means nothing is left at this offset, for example if the
                // file shrank after its length was taken.
                int readBytes = panoramaRandomAccessFile.read(partBytes);

                if(readBytes == -1)
                {
                    Logger.debug(TAG + "uploadPanoramaFile, read bytes return -1, offset="+startLocate+", fileLength="+fileLength+", parLength="+parLength);
                    break;
                }

                RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), partBytes, 0, readBytes);
                Request req = new Request.Builder().cacheControl(new CacheControl.Builder().noCache().build()).url(url).post(body).build();
                Response response = client.newCall(req).execute();
                String returnResult = null;
                // A non-2xx response leaves returnResult null, which ends the loop as a failure.
                if(response.isSuccessful())
                {
                    returnResult = response.body().string();
                }

                if(returnResult == null)
                {
                    Logger.debug(TAG + "uploadPanoramaFile, result is null, offset="+startLocate+", fileLength="+fileLength+", parLength="+parLength);
                    break;
                }

                JSONObject uploadResult = new JSONObject(returnResult);

                // 解析是否完成上传
                String uploadToken = uploadResult.optString("");
                if(!TextUtils.isEmpty(uploadToken)) {
                    result = true;
                    Logger.debug(TAG + "uploadPanoramaFile, done");
                    break;
                }

                // A missing "succ" counts as false, so an unexpected body also stops the upload.
                boolean success = uploadResult.optBoolean("succ", false);
                if(!success)
                {
                    Logger.debug(TAG + "uploadPanoramaFile, failed, offset="+startLocate+", fileLength="+fileLength+", parLength="+parLength);

                    break;
                }

                // 成功部分上传的
                startLocate += readBytes;
            }
        }
        catch(Exception e)
        {
            Logger.error(e);
            result = false;
        }

        // Closing runs after both normal exit and exceptions; a failed close is only logged and
        // does not change the result.
        if(panoramaRandomAccessFile != null) {

            try
            {
                panoramaRandomAccessFile.close();
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
        }

        // The listener is called only after the file is closed, once per upload.
        if (listener != null)
        {
            if (result) {
                listener.onWeiboShareSuccess();
            }
            else {
                listener.onWeiboShareFailure();
            }
        }
    }

    public interface WeiboShareListener {
        void onWeiboShareSuccess();
        void onWeiboShareFailure();
        void onWeiboShareNotAuth();
    }

    /**
     * Builds a text part and a webpage part and hands them to the caller's share handler; the
     * share result comes back through that handler's callback, not through this method. Each share
     * gets a fresh UUID as its identifier.
     */
    public void sendWebpageToWeibo(String name, String description, String thumbnailUrl, String webpageUrl, WbShareHandler shareHandler)
    {
        //创建文字对象，并设置内容
        TextObject textObject = new TextObject();
        textObject.text = getShareText(name, description);
        textObject.title = name;

        //创建网页对象，并设置内容
        WebpageObject webpageObject = new WebpageObject();
        webpageObject.identify = CommonUtils.generateUuid();
        webpageObject.title = name;
        webpageObject.description = description;
        String shareThumbUrl = thumbnailUrl;
        webpageObject.defaultText = getShareText(name, description);
        webpageObject.actionUrl = webpageUrl;
        // The thumbnail URL, a drawable, THUMB_SIZE and MAX_IMAGE_SIZE all go to ImageShareUtils,
        // which produces the thumbnail bytes.
        webpageObject.thumbData = ImageShareUtils.getImageUrlBytes(shareThumbUrl, R.drawable.notification_icon, THUMB_SIZE, MAX_IMAGE_SIZE);

        //创建多媒体（网页）消息对象
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = textObject;          // 设置文字分享内容
        weiboMessage.mediaObject = webpageObject;       // 设置网页分享内容

        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * Joins name and description with a colon before formatting, so "Demo" and "A tour" give
     * "Demo:A tour"; a null value becomes the text "null" under Java string concatenation.
     */
    private String getShareText(String name, String description)
    {
        return AppContextHolder.getContext().getString(R.string.weibo_share_default_text_formatter, name + ":" + description);
    }
}
