/*
 * Provides one process-wide WeChat sharing entry point. The singleton is built when
 * VRWXShareHolder is first initialized, which getHandler triggers, and it registers a single
 * IWXAPI that every call shares. sendWebPageToWX builds the web page message and thumbnail on an
 * RxJava IO thread, then posts the send back to the main thread. WXEntryActivity handles the
 * responses.
 */
package com.mi.dlabs.vr.thor.wxapi;

import android.text.TextUtils;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享的Handler
 */
public class VRWXShareHandler {

    /**
     * isSupportedTimeline is true only when the installed API level is strictly greater than this.
     */
    private static final int SUPPORTED_TIME_LINE = 0x21020001;
    // 缩略图的最大字节数
    private static final long MAX_IMAGE_SIZE = (long) 32 * 1024;
    // 缩略图的尺寸
    private static final int THUMB_SIZE = 150;
    // webpage的类型
    private static final String WEB_PAGE = "webpage";

    private IWXAPI iwxapi ;

    private VRWXShareHandler() {
        iwxapi = WXAPIFactory.createWXAPI(AppContextHolder.getContext(), "YOUR_WX_APP_ID");
        iwxapi.registerApp("YOUR_WX_APP_ID");
    }

    public static VRWXShareHandler getHandler() {
        return VRWXShareHolder.mHandler;
    }

    public boolean isWXAppInstalled() {
        return iwxapi.isWXAppInstalled();
    }

    public boolean isSupportedTimeline() {
        return iwxapi.getWXAppSupportAPI() > SUPPORTED_TIME_LINE;
    }

    /**
     * 分享web link
     */
    public void sendWebPageToWX(String title, String description, String imageUrl, String webPageUrl, int scene) {

        // An empty link is rejected with a failure toast before any thread switch.
        if (TextUtils.isEmpty(webPageUrl)) {
            AppHelper.showToastRes(R.string.share_failed);
            return;
        }

        // 图片的加载和压缩放到子线程中执行
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {

            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = webPageUrl;

            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = title;
            msg.description = description;
            // The thumbnail is capped at 150x150 and 32 * 1024 = 32768 bytes, otherwise the
            // notification icon is used.
            msg.thumbData = ImageShareUtils.getImageUrlBytes(imageUrl, R.drawable.notification_icon, THUMB_SIZE, MAX_IMAGE_SIZE);

            // The message is complete before this post, and only the request is built and sent on
            // the main thread.
            AppContextHolder.getMainHandler().post(() -> {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction(WEB_PAGE);
                req.message = msg;
                req.scene = scene;
                iwxapi.sendReq(req);
            });
        });
    }

    private String buildTransaction(final String type) {
        // Appends the current milliseconds to the type, e.g. "webpage" followed by the millis
        // digits; a null type yields the digits alone. Two calls in one millisecond produce equal
        // ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    static class VRWXShareHolder {
        public static VRWXShareHandler mHandler = new VRWXShareHandler();

        private VRWXShareHolder() {}
    }
}
