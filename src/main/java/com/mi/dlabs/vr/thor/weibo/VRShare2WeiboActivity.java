/*
 * Lets the user write a post about a panorama item and publish it, with the item's image, through
 * VRWeiboShareHandler. onCreate reads the item id, title and image URL from the launching intent
 * and shows a default text built from a shortened title. Pressing publish opens a loading dialog,
 * builds the post text, fetches the image on an io worker and passes the file and text to the
 * handler. The handler answers through the three listener callbacks, each of which posts its UI
 * work to the main handler. A not-authorized answer starts an OAuth login, and a successful login
 * runs the whole share again from the start.
 */
package com.mi.dlabs.vr.thor.weibo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.download.DownloadListener;
import com.mi.dlabs.vr.commonbiz.download.Downloader;
import com.mi.dlabs.vr.commonbiz.environment.BuildEnvironment;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

import java.io.File;
import java.util.Random;

/**
 * Acts as its own WeiboShareListener, so every share outcome comes back through
 * onWeiboShareSuccess, onWeiboShareFailure or onWeiboShareNotAuth.
 */
public class VRShare2WeiboActivity extends BaseActivity implements VRWeiboShareHandler.WeiboShareListener {

    private static final String TAG = "weibo_share ";

    public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";
    public static final String EXTRA_ITEM_TITLE = "EXTRA_ITEM_TITLE";
    public static final String EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL";

    public static final String PANORAMA_URL = "http://www.vrshare.example/share/video";
    public static final String PANORAMA_STAGING_URL = "http://www.staging.vrshare.example/share/video";

    public static final String WEIBO_APP_PACKAGE_NAME = "com.sina.weibo";
    /**
     * Titles longer than this are cut to MAX_TITLE_LENGTH - 2 characters plus "...". A
     * 20-character title therefore shows as 14 characters plus "...", 17 in all, while a title of
     * 16 or fewer characters is shown unchanged.
     */
    public static final int MAX_TITLE_LENGTH = 16;

    protected TitleBarStyleB mTitleBar;
    protected EditText mMsgEditText;
    protected ImageView mImageView;
    protected TextView mDefaultTv;

    protected TextView mPublishBtn;

    /**
     * Replaced by a new dialog on every publish attempt in startShare2Weibo, and dismissed through
     * dismissDialog by the callbacks and onDestroy.
     */
    protected LoadingDialog mDialog;


    private long mItemId;
    private String mItemTitle;
    private String mImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_a_bg, false);
        setContentViewFitsSystemWindows(R.layout.share_to_weibo_activity);

        Intent intent = getIntent();
        if (intent != null) {
            // With no intent, or with missing extras, the id stays 0 and the title and URL stay
            // null. Those values flow on into the share URL and the text formatter.
            mItemId = intent.getLongExtra(EXTRA_ITEM_ID, 0);
            mItemTitle = intent.getStringExtra(EXTRA_ITEM_TITLE);
            mImageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
        }

        mTitleBar = (TitleBarStyleB) findViewById(R.id.titlebar);

        mMsgEditText = (EditText) findViewById(R.id.input_edit);
        mImageView = (ImageView) findViewById(R.id.panorama_iv);
        CommonUtils.loadImageDefault(this, mImageUrl, mImageView);


        mDefaultTv = (TextView) findViewById(R.id.default_text);
        String title = mItemTitle;
        // Shortens only the text shown on screen. startShare2Weibo formats the full mItemTitle
        // into the posted text, and a null title reaches String.format unchanged.
        if (mItemTitle != null && !mItemTitle.isEmpty() && mItemTitle.length() > MAX_TITLE_LENGTH) {
            title = mItemTitle.substring(0, MAX_TITLE_LENGTH - 2) + "...";
        }
        String text = getString(R.string.weibo_share_panorama_default_text_formatter);
        text = String.format(text, title);
        mDefaultTv.setText(text);

        mTitleBar.setTitle(R.string.weibo_share_title);

        mPublishBtn = (TextView) findViewById(R.id.publish_btn);
        mPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.recordEvent("category_stat_count", "key_weibo_share_publish_btn");
                startShare2Weibo();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the handler so it can complete an authorization flow
        // that oauthLogin started from this activity.
        VRWeiboShareHandler.getInstance().authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The loading dialog is dismissed here so its window does not outlive the activity.
        dismissDialog();
    }

    @Override
    public void onWeiboShareSuccess() {
        Logger.log(TAG + "onWeiboShareSuccess");
        // Posting to the main handler lets this callback be called from the background worker or
        // the download listener without touching views off the UI thread.
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                StatisticsHelper.recordEvent("category_stat_api", "key_api_weibo_share_panorama_s");
                dismissDialog();
                showPublishConfirmDialog();
            }
        });
    }

    @Override
    public void onWeiboShareFailure() {
        Logger.log(TAG + "onWeiboShareFailure");
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                StatisticsHelper.recordEvent("category_stat_api", "key_api_weibo_share_panorama_f");
                dismissDialog();
                AppHelper.showToastRes(R.string.weibo_share_publish_failed);
            }
        });
    }

    @Override
    public void onWeiboShareNotAuth() {
        Logger.log(TAG + "onWeiboShareNotAuth");
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                // The loading dialog is dismissed before the login starts. A later successful
                // login opens a fresh dialog through startShare2Weibo.
                startWeiboAuthLogin();
            }
        });
    }

    final void startShare2Weibo() {
        Logger.log(TAG + "start share, title=" + mItemTitle + ", url=" + mImageUrl);

        // The dialog is stored in mDialog so the callbacks can dismiss it once the share ends.
        mDialog = LoadingDialog.show(this, getString(R.string.weibo_share_publishing), false);

        // 需要分享的图片实时下载
        final String panoramaUrlPrefix = BuildEnvironment.isStagingEnabled() ? PANORAMA_STAGING_URL : PANORAMA_URL;
        // The link is the prefix chosen by the build environment plus "/" and the item id, so item
        // 42 gives prefix + "/42".
        String pUrl = panoramaUrlPrefix + "/" + mItemId;

        String inputMsg = mMsgEditText.getText().toString();

        String text = getString(R.string.weibo_share_panorama_default_text_formatter);
        text = String.format(text, mItemTitle);
        // When the input is empty, the link is appended straight after the formatted text.
        // Otherwise the user's message goes between them, with one space on each side.
        if (TextUtils.isEmpty(inputMsg)) {
            text = text + pUrl;
        } else {
            text = text + " " + inputMsg + " " + pUrl;
        }

        final String fullText = text;
        // downloadFileSync blocks, so the image fetch and the handoff to the handler run on the
        // RxJava io scheduler instead of the UI thread.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                File file = CommonUtils.downloadFileSync(VRShare2WeiboActivity.this, mImageUrl);
                // A null result from the synchronous fetch falls back to Downloader, which writes
                // the image into a new file under AppConfig.TEMP_DIR.
                if (file == null) {
                    Logger.log(TAG + "download image");
                    Random random = new Random();
                    // The name joins "vrs2wb", the current time in milliseconds and a random
                    // number from 1 to 1000. For example, a time of 5000 and nextInt returning 41
                    // give "vrs2wb500042".
                    String fileName = "vrs2wb" + String.valueOf(System.currentTimeMillis()) + String.valueOf(random.nextInt(1000) + 1);
                    final File tempFile = new File(AppConfig.TEMP_DIR, fileName);

                    // Removes any leftover file with the same name before the download writes to
                    // it.
                    if (tempFile.exists() && tempFile.isFile()) {
                        tempFile.delete();
                    }


                    DownloadListener downloadListener = new DownloadListener() {
                        @Override
                        public void onDownloaded(long downloaded, long total) {
                        }

                        @Override
                        public void onCompleted(String filePath) {
                            Logger.log(TAG + "download image completed");
                            // Shares tempFile, the file this code chose, rather than the filePath
                            // the listener passes in.
                            VRWeiboShareHandler.getInstance().sharePanoramaFile(VRShare2WeiboActivity.this, tempFile, fullText, VRShare2WeiboActivity.this);
                        }

                        @Override
                        public void onFailed() {
                            Logger.log(TAG + "download image failed");
                            // A failed or canceled download goes through the same failure callback
                            // as a failed share, so the dialog is dismissed and the failure toast
                            // is shown.
                            onWeiboShareFailure();
                        }

                        @Override
                        public void onCanceled() {
                            Logger.log(TAG + "download image canceled");
                            onWeiboShareFailure();
                        }
                    };

                    Downloader.download(VRShare2WeiboActivity.this, mImageUrl, "", tempFile, downloadListener, false, false);
                } else {
                    // Used when the synchronous fetch already returned a local file, so no second
                    // download is needed.
                    Logger.log(TAG + "use glide downloaded image");
                    VRWeiboShareHandler.getInstance().sharePanoramaFile(VRShare2WeiboActivity.this, file, fullText, VRShare2WeiboActivity.this);
                }
            }
        });

    }

    private void startWeiboAuthLogin() {
        // Only onSuccess continues the share. onCancel records an event and nothing else, leaving
        // the user on the compose screen with the loading dialog already gone.
        VRWeiboShareHandler.getInstance().oauthLogin(this, new VRWeiboShareHandler.OAuthLoginListener() {
            @Override
            public void onSuccess() {
                AppContextHolder.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        StatisticsHelper.recordEvent("category_stat_api", "key_api_weibo_auth_login_s");
                        // Runs the share again from the start: it opens a new loading dialog,
                        // re-reads the input field and rebuilds the text.
                        startShare2Weibo();
                    }
                });
            }

            @Override
            public void onCancel() {
                StatisticsHelper.recordEvent("category_stat_api", "key_api_weibo_auth_login_c");
            }

            @Override
            public void onFailure() {
                AppContextHolder.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        StatisticsHelper.recordEvent("category_stat_api", "key_api_weibo_auth_login_f");
                        AppHelper.showToastRes(R.string.weibo_auth_failed);
                    }
                });
            }
        });
    }

    /**
     * Reached from the confirm dialog's negative button. Both a failed SDK install check and a
     * missing launch intent show the same "uninstalled" toast.
     */
    private void jump2Weibo() {
        // 点击取消后可以跳到微博查看
        boolean isInstalled = com.sina.weibo.sdk.WbSdk.isWbInstall(this);
        if (!isInstalled) {
            AppHelper.showToastRes(R.string.weibo_app_uninstalled);
            return;
        }

        Intent intent = getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(WEIBO_APP_PACKAGE_NAME);
        if (intent == null) {
            AppHelper.showToastRes(R.string.weibo_app_uninstalled);
            return;
        }

        startActivity(intent);
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the edit text's window token, so mMsgEditText must already be set, which onCreate
        // does.
        imm.hideSoftInputFromWindow(mMsgEditText.getWindowToken(), 0);
    }

    private void showPublishConfirmDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(R.string.weibo_share_publish_success);
        View layout = LayoutInflater.from(this).inflate(R.layout.weibo_share_confirm_dialog_view, null);
        // Converts an 18dp top padding to pixels for the custom view in the success dialog.
        builder.setView(layout, 0, CommonUtils.activityDipToPx(this, 18.0F), 0, 0);

        builder.setPositiveButton(R.string.weibo_share_complete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton(R.string.weibo_share_jump_weibo_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                jump2Weibo();
                StatisticsHelper.recordEvent("category_stat_count", "key_weibo_share_open_app");
                // finish runs even when jump2Weibo only showed a toast because the app could not
                // be launched.
                finish();
            }
        });

        // The dialog cannot be canceled, so the user must leave through one of its two buttons,
        // and both of them finish the activity.
        builder.setCancelable(false);
        builder.show();

    }

    @Override
    public void finish() {
        // Every exit through finish hides the soft keyboard first, using the input field's window.
        hideSoftInput();
        super.finish();
    }

    /**
     * Puts the three values under the same keys that onCreate reads. The id is stored as a long to
     * match getLongExtra.
     */
    public static void startVRShare2WeiboActivity(Context context, long itemId, String itemTitle, String imageUrl) {
        Intent intent = new Intent(context, VRShare2WeiboActivity.class);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_ITEM_TITLE, itemTitle);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        context.startActivity(intent);
    }

    private void dismissDialog() {
        // The dialog is dismissed only while it is showing.
        // Callbacks that come back after it was dismissed therefore do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
