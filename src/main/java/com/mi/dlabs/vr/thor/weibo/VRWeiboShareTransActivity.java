/*
 * Short-lived activity that shares one webpage to Weibo: it reads the page details from its launch
 * intent, starts the share at once in onCreate, and receives the outcome when Weibo returns
 * through onNewIntent. doResultIntent maps that result to one of the three callbacks, each of
 * which closes the activity, after a toast on success or failure.
 */
package com.mi.dlabs.vr.thor.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class VRWeiboShareTransActivity extends Activity implements WbShareCallback
{
    private String name;
    private String description;
    private String thumbnailUrl;
    private String url;

    private WbShareHandler shareHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent the four fields stay null and the share still proceeds with null
        // values.
        if (intent != null) {
            name = intent.getStringExtra("EXTRA_NAME");
            description = intent.getStringExtra("EXTRA_DESCRIPTION");
            thumbnailUrl = intent.getStringExtra("EXTRA_THUMBNAIL_URL");
            url = intent.getStringExtra("EXTRA_URL");
        }

        shareHandler = new WbShareHandler(this);
        shareToWeibo();
    }

    private void shareToWeibo()
    {
        VRWeiboShareHandler weiboShareHandler = VRWeiboShareHandler.getInstance();
        // Registering the app must come before sendWebpageToWeibo so the share handler can send
        // the message.
        shareHandler.registerApp();

        weiboShareHandler.sendWebpageToWeibo(name, description, thumbnailUrl, url, shareHandler);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Passes the returning intent to the SDK so it can call back into this activity.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareCancel()
    {
        finish();
    }
    @Override
    public void onWbShareSuccess()
    {
        AppHelper.showToastRes(R.string.share_succeed);
        finish();
    }
    @Override
    public void onWbShareFail()
    {
        AppHelper.showToastRes(R.string.share_failed);
        finish();
    }
}
