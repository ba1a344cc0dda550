/*
 * Screen for writing a star rating and a text comment for one app, which it then posts to the
 * server. The app's id, name, package name and local version arrive as launch extras. The submit
 * button in the title bar is enabled only while the text is non-blank, 10 to 300 characters long,
 * and the rating is at least 1; both the text watcher and the rating listener re-check this.
 * Submitting stores the text and rating in fields that sendAppComment reads. On success, a
 * background task marks the app as commented in the local user-related record, then the screen
 * shows a toast and closes.
 */
package com.mi.dlabs.vr.thor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.common.listener.AvoidFastDoubleClickListener;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.component.util.device.DeviceUtils;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.app.biz.UserRelatedAppInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.data.UserRelatedAppInfo;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleA;

public class AppComposeCommentActivity extends BaseActivity {

    //Intent Extra
    public static final String EXTRA_APP_ID = "EXTRA_APP_ID";
    public static final String EXTRA_APP_NAME = "EXTRA_APP_NAME";
    public static final String EXTRA_APP_PACKAGENAME = "EXTRA_APP_PACKAGENAME";
    public static final String EXTRA_APP_LOCAL_VERSION = "EXTRA_APP_LOCAL_VERSION";
    public static final String EXTRA_APP_NEGATIVE_COMMENT = "EXTRA_APP_NEGATIVE_COMMENT";

    private final Context mContext = this;

    /**
     * Filled by the submit click handler and read by sendAppComment; the onActivityResult path
     * sends whatever values were stored last.
     */
    String mAppComment;
    float mAppRating;
    /**
     * Stays null until a matching activity result supplies it, and is passed to the request as it
     * is.
     */
    private String mAppNegativeComment;

    /**
     * Holds 0 when the launch intent has no id extra, because getLongExtra defaults to 0 in
     * onCreate.
     */
    private long mAppId;
    private String mAppName;
    private String mAppPackageName;
    private String mAppLocalVersion;

    /**
     * Both bounds are inclusive and count raw characters, surrounding spaces included; trim is
     * used only to reject blank text. So 10 or 300 characters pass, while 9 or 301 keep submit
     * disabled.
     */
    private static final int MAX_CHAR_NUM = 300;
    private static final int MIN_CHAR_NUM = 10;
    /**
     * Request code checked in onActivityResult; only a result with this code and RESULT_OK
     * triggers a send.
     */
    private static final int PICK_NEGATIVE_COMMENT = 1;

    protected TitleBarStyleA mTitleBar;
    protected EditText mMsgEditText;
    protected TextView mCount;
    protected RatingBar mRagtingBar;
    protected TextView mExceedAlertText;
    protected RelativeLayout mEditArea;

    /**
     * Puts the four app extras on the intent; no negative comment extra is set here.
     */
    public static void startCommentComposeActivity(Context context, long appId, String appName, String packageName, String version) {
        Intent intent = new Intent(context, AppComposeCommentActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_APP_NAME, appName);
        intent.putExtra(EXTRA_APP_PACKAGENAME, packageName);
        intent.putExtra(EXTRA_APP_LOCAL_VERSION, version);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnableGestureFinish(false);
        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_a_bg, false);
        setContentViewFitsSystemWindows(R.layout.app_compose_comment_activity);
        Intent  intent = getIntent();
        if (intent != null) {
            mAppId = intent.getLongExtra(EXTRA_APP_ID, 0);
            mAppName = intent.getStringExtra(EXTRA_APP_NAME);
            mAppPackageName = intent.getStringExtra(EXTRA_APP_PACKAGENAME);
            mAppLocalVersion = intent.getStringExtra(EXTRA_APP_LOCAL_VERSION);
        }

        mRagtingBar = (RatingBar) findViewById(R.id.rating_bar);
        // Runs the same enable rule as afterTextChanged, so the button reflects whichever input
        // changed last. For example, with 12 characters typed, moving the rating from 0 to 1
        // enables submit.
        mRagtingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                String content = mMsgEditText.getText().toString();
                if (!TextUtils.isEmpty(content.trim()) && content.length() >= MIN_CHAR_NUM
                        && content.length() <= MAX_CHAR_NUM) {
                    if (mRagtingBar.getRating() < 1) {
                        mTitleBar.setRightEnabled(false);
                    } else {
                        mTitleBar.setRightEnabled(true);
                    }
                } else {
                    mTitleBar.setRightEnabled(false);
                }
            }
        });
        mMsgEditText = (EditText) findViewById(R.id.input_edit);
        mCount = (TextView) findViewById(R.id.count);
        // Starts by showing all 300 characters as remaining, before any typing.
        mCount.setText(String.valueOf(MAX_CHAR_NUM));
        mExceedAlertText = (TextView) findViewById(R.id.exceed_alert);

        mEditArea = (RelativeLayout) findViewById(R.id.edit_area);
        mTitleBar = (TitleBarStyleA) findViewById(R.id.titlebar);

        // String.format inserts the app name into the title template; a missing name extra comes
        // out as the text "null".
        mTitleBar.setTitle(String.format(getResources().getString(R.string.app_compose_comment_title), mAppName));
        mTitleBar.setRightText(R.string.app_commit_comment);
        // Starts disabled because there is no text or rating yet.
        mTitleBar.setRightEnabled(false);
        mTitleBar.setRightClickListener(new AvoidFastDoubleClickListener() {
            @Override
            public void onAvoidFastDoubleClick(View view) {
                mAppComment = mMsgEditText.getText().toString();
                // Only emptiness is checked here; the 10 to 300 length range is enforced only
                // through the button's enabled state.
                if (TextUtils.isEmpty(mAppComment)) {
                    AppHelper.showToastRes(R.string.app_compose_comment_empty_tips);
                } else {
                    mAppRating = mRagtingBar.getRating();
                    if (mAppRating < 1) {
                        AppHelper.showToastRes(R.string.app_compose_comment_rating_empty_tips);
                    } else {
                        // Caps the rating at 5 before it is cast to int for the request.
                        if (mAppRating > 5) {
                            mAppRating = 5f;
                        }
                        // Disabled while the request is in flight to block a second submit; the
                        // finish callback re-enables it.
                        mTitleBar.setRightEnabled(false);
                        sendAppComment();
                    }
                }

            }
        });
        /**监听输入框变化：字数限制与提交按钮状态**/
        mMsgEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (!TextUtils.isEmpty(content.trim()) && content.length() >= MIN_CHAR_NUM
                        && content.length() <= MAX_CHAR_NUM) {
                    if (mRagtingBar.getRating() < 1) {
                        mTitleBar.setRightEnabled(false);
                    } else {
                        mTitleBar.setRightEnabled(true);
                    }
                } else {
                    mTitleBar.setRightEnabled(false);
                }
                // Negative means over the limit. For example, 320 characters gives -20, so the
                // counter shows "320/300" in the exceed colour with the alert and exceed
                // background; 280 characters gives 20, shown as the plain remaining count.
                int avaliableCount = MAX_CHAR_NUM - content.length();
                if (avaliableCount < 0) {
                    mCount.setText(content.length() + "/" + MAX_CHAR_NUM);
                    mCount.setTextColor(getResources().getColor(R.color.feed_back_input_exceed_margin_color));
                    mExceedAlertText.setVisibility(View.VISIBLE);
                    mEditArea.setBackground(getResources().getDrawable(R.drawable.feed_back_edit_area_bg_exceed));
                } else {
                    mCount.setText(String.valueOf(avaliableCount));
                    mCount.setTextColor(getResources().getColor(R.color.text_color_light_gray));
                    mExceedAlertText.setVisibility(View.GONE);
                    mEditArea.setBackground(getResources().getDrawable(R.drawable.feed_back_edit_area_bg));
                }
            }
        });
    }

    @Override
    public void finish() {
        // Every close, including the one after a successful submit, hides the soft keyboard first.
        hideSoftInput();
        super.finish();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit text's window token, so the keyboard attached to this window is the one
        // dismissed.
        imm.hideSoftInputFromWindow(mMsgEditText.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resends using the comment and rating already stored by the last submit click, now with
        // the negative comment from the result extras.
        if (requestCode == PICK_NEGATIVE_COMMENT && resultCode == RESULT_OK) {
            if (data != null) {
                mAppNegativeComment = data.getExtras().getString(EXTRA_APP_NEGATIVE_COMMENT);
                sendAppComment();
            }
        }
    }

    public void sendAppComment() {
        // The dialog is dismissed in the finish callback whatever the outcome.
        final LoadingDialog loadingDialog = LoadingDialog.show(this, getString(R.string.app_compose_comment_submitting), false);
        final VRBizManager bizManager = VRBizManager.getInstance2();
        // Arguments in order: app id, local version, rating truncated to int (4.5 becomes 4),
        // comment text, negative comment, Build.DEVICE, the platform string "android", the SDK
        // level as text, and the MD5 of the device key.
        bizManager.getAppHttpManager().addAppComment(mAppId,
                mAppLocalVersion,
                (int) mAppRating,
                mAppComment,
                mAppNegativeComment,
                Build.DEVICE,
                "android",
                String.valueOf(Build.VERSION.SDK_INT),
                CommonUtils.md5(DeviceUtils.getDeviceKey(mContext)),
        new ApiRequest.FinishCallback() {
            @Override
            public void onFinished(Object obj, ApiErrorCode errorCode) {
                VRBaseResponse response = (VRBaseResponse) obj;
                // Dismisses only while the dialog is still showing and the activity is not
                // finishing.
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
                // Re-enabled whatever the outcome, so a failed send can be retried; on success the
                // screen closes anyway.
                mTitleBar.setRightEnabled(true);
                if (response != null && response.isSuccess()) {
                    // The account token is read once here, so the background task uses the value
                    // current when the response arrived.
                    final String uuid = VRBizManager.getInstance2().getAccountManager().getToken();
                    // The database read and write run on the RxJava IO scheduler; the toast and
                    // finish below do not wait for them.
                    io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            boolean hasChange = false;

                            UserRelatedAppInfoBiz userRelatedAppInfoBiz = bizManager.getUserRelatedAppInfoBiz();
                            // Looks the record up by package name and account token. A missing
                            // record is created with the commented flag already set; an existing
                            // record is written back only when its flag changes from false to
                            // true, which avoids a redundant write.
                            UserRelatedAppInfo userRelatedAppInfo = userRelatedAppInfoBiz.getUserRelatedAppInfo(mAppPackageName, uuid);
                            if (userRelatedAppInfo == null) {
                                userRelatedAppInfo = new UserRelatedAppInfo();
                                userRelatedAppInfo.setRemoteId(mAppId);
                                userRelatedAppInfo.setPackageName(mAppPackageName);
                                userRelatedAppInfo.setUuid(uuid);
                                userRelatedAppInfo.setCommented(true);
                                hasChange = true;
                            } else {
                                if (!userRelatedAppInfo.getCommented()) {
                                    userRelatedAppInfo.setCommented(true);
                                    hasChange = true;
                                }
                            }
                            if (hasChange) {
                                userRelatedAppInfoBiz.insertUserRelatedAppInfo(userRelatedAppInfo);
                            }
                        }
                    });
                    // Success toast, then the screen closes through finish, which hides the
                    // keyboard first.
                    AppHelper.showToastRes(R.string.app_submit_comment_success);
                        finish();
                } else {
                    // The network-unavailable message appears when CommonUtils.isNetworkAvailable returns false. Otherwise
                    // the generic failure message is shown.
                    if (!CommonUtils.isNetworkAvailable(AppContextHolder.getContext())) {
                        AppHelper.showToastRes(R.string.network_unavailable);
                    } else {
                        AppHelper.showToastRes(R.string.app_submit_comment_fail);
                    }
                }
            }
        });
    }
}
