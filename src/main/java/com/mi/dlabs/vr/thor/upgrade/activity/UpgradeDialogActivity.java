/*
 * Shows an upgrade dialog whose mode comes from three intent extras: mandatory, show-install, and
 * HTML release notes. onCreate and onNewIntent both read the extras into fields through
 * initVariables and then rebuild the views in initViews, whose button handler chooses between
 * downloading and installing. In mandatory mode the dialog cannot be closed by back or by the
 * close button. A broadcast receiver registered in initVariables feeds download progress into
 * refreshUpgradeProgressBtn, which keeps mDownloadStatus and the button in step. onResume repaints
 * the button from the saved status and percent.
 */
package com.mi.dlabs.vr.thor.upgrade.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.commonview.TextViewProgressButton;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.upgrade.RemoteUpgradeChecker;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class UpgradeDialogActivity extends BaseActivity {

    /**
     * When true, the dialog cannot be dismissed and tracks download progress through broadcasts.
     */
    public static final String EXTRA_IS_MANDATORY_UPGRADE = "extra_is_mandatory_upgrade";

    /**
     * When true, the dialog offers to install an already downloaded package instead of showing
     * release notes.
     */
    public static final String EXTRA_IS_SHOW_INSTALL = "extra_is_show_install";

    /**
     * HTML release notes; newlines are stripped before rendering, so line breaks must come from
     * tags.
     */
    public static final String EXTRA_UPGRADE_CONTENT = "extra_upgrade_content";

    /**
     * Values of mDownloadStatus; in mandatory mode they decide what a tap on the upgrade button
     * does.
     */
    private static final int DOWNLOAD_STATUS_NOT_START = 0;
    private static final int DOWNLOAD_STATUS_PROGRESS = 1;
    private static final int DOWNLOAD_STATUS_COMPLETED = 2;
    private static final int DOWNLOAD_STATUS_FAILED = 3;

    @Bind(R.id.finish_btn)
    CustomImageView mFinishBtn;
    @Bind(R.id.title_tv)
    CustomTextView mTitleTv;
    @Bind(R.id.content)
    CustomTextView mContent;
    @Bind(R.id.download_btn)
    TextViewProgressButton mUpgradeBtn;

    private boolean mIsShowInstall;
    private String mUpgradeContent;
    /**
     * Written by initVariables, refreshUpgradeProgressBtn and startInstallLocalPackage, and read
     * by the button handler.
     */
    private int mDownloadStatus;
    /**
     * Last percent received from a progress broadcast, kept so onResume can redraw the bar.
     */
    int mDownloadPercent;
    boolean mIsMandatoryUpgrade;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_dialog_activity);
        // Binding must come before initViews, which dereferences the bound fields.
        ButterKnife.bind(this);
        initVariables(getIntent());
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent may switch the mode, so the fields are re-read, the status returns to not
        // started, and the views are reconfigured.
        initVariables(intent);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the fields; for example, a status of progress with percent 40 shows the bar
        // at 40. Outside mandatory mode this call only stores the status.
        refreshUpgradeProgressBtn(mDownloadStatus, mDownloadPercent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only in mandatory mode, matching the condition here.
        if (mIsMandatoryUpgrade) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored in mandatory mode, so the user cannot leave without upgrading.
        if (!mIsMandatoryUpgrade) {
            super.onBackPressed();
        }
    }

    private void initViews() {
        if (mIsShowInstall) {
            mTitleTv.setText(R.string.version_download_completed_title);
            mContent.setText(R.string.upgrade_dialog_content_download_completed);
            mContent.setGravity(Gravity.CENTER);
            mUpgradeBtn.setButtonTextResource(R.string.install);
        } else {
            mTitleTv.setText(R.string.version_update_title);
            if (mUpgradeContent != null && !TextUtils.isEmpty(mUpgradeContent)) {
                // Raw newlines are removed and the text is parsed as HTML; ScrollingMovementMethod
                // lets long notes scroll inside the text view.
                mContent.setText(Html.fromHtml(mUpgradeContent.replaceAll("\n", "")));
                mContent.setMovementMethod(new ScrollingMovementMethod());
            } else {
                mContent.setText("");
            }
            mUpgradeBtn.setButtonTextResource(R.string.version_update_now);

            if (mIsMandatoryUpgrade) {
                // Hiding the close button in mandatory mode leaves no visible way out.
                mFinishBtn.setVisibility(View.GONE);
            }
        }
        mUpgradeBtn.setOnClickListener(v -> {
            // A tap while downloading only shows a toast, and a tap after completion installs. Not
            // started, failed, or any other value starts the download.
            if (mIsMandatoryUpgrade) {
                switch (mDownloadStatus) {
                    case DOWNLOAD_STATUS_PROGRESS:
                        AppHelper.showToast("");
                        break;
                    case DOWNLOAD_STATUS_COMPLETED:
                        startInstallLocalPackage();
                        break;
                    case DOWNLOAD_STATUS_NOT_START:
                    case DOWNLOAD_STATUS_FAILED:
                    default:
                        startDownload();
                        break;
                }
            } else {
                // Optional mode keeps no state here: it installs directly when opened for install,
                // and otherwise starts the download, which also closes the dialog.
                if (mIsShowInstall) {
                    RemoteUpgradeChecker.getInstance().installLocalPackage();
                } else {
                    startDownload();
                }
            }
        });
        mFinishBtn.setOnClickListener(v -> {
            // The button is hidden in mandatory mode, and this check also blocks finish there.
            if (!mIsMandatoryUpgrade) {
                finish();
            }
        });
    }

    private void initVariables(Intent intent) {
        mIsMandatoryUpgrade = intent.getBooleanExtra(EXTRA_IS_MANDATORY_UPGRADE, false);
        mIsShowInstall = intent.getBooleanExtra(EXTRA_IS_SHOW_INSTALL, false);
        mUpgradeContent = intent.getStringExtra(EXTRA_UPGRADE_CONTENT);
        // The status resets on each call, but mDownloadPercent keeps its last value.
        mDownloadStatus = DOWNLOAD_STATUS_NOT_START;


        // Only mandatory mode listens for download broadcasts, because the optional dialog
        // finishes once a download starts.
        if (mIsMandatoryUpgrade) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_upgrade_download_progress");
            filter.addAction("action_upgrade_download_failed");
            filter.addAction("action_upgrade_download_completed");
            registerReceiver(mReceiver, filter);
        }
    }

    private void startDownload() {
        // Checks run in order, and the first failing one shows its toast and stops: no network,
        // then low storage, then SD card removed or unmounted.
        if (!CommonUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            AppHelper.showToastRes(R.string.network_unavailable);
            return;
        }
        if (CommonUtils.isStorageLow()) {
            AppHelper.showToastRes(R.string.SDcard_tip_is_full);
            return;
        }
        if (CommonUtils.isSdCardRemoved() || CommonUtils.isExternalStorageUnmounted()) {
            AppHelper.showToastRes(R.string.SDcard_tip_is_unavailable);
            return;
        }

        // Off Wi-Fi, the user must confirm before downloading. The dialog is not cancelable, so
        // one of its two buttons must be pressed, and either button closes the activity unless the
        // upgrade is mandatory.
        if (!CommonUtils.isActiveNetworkWifi(AppContextHolder.getContext())) {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(UpgradeDialogActivity.this);
            builder.setMessage(getString(R.string.download_no_wifi_alert));
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                AppHelper.showToastRes(R.string.start_downloading_with_dot);
                RemoteUpgradeChecker.getInstance().startDownload(AppContextHolder.getContext());
                if (!mIsMandatoryUpgrade) {
                    finish();
                }
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                if (!mIsMandatoryUpgrade) {
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            // On Wi-Fi the download starts immediately.
            AppHelper.showToastRes(R.string.start_downloading_with_dot);
            RemoteUpgradeChecker.getInstance().startDownload(AppContextHolder.getContext());
            if (!mIsMandatoryUpgrade) {
                finish();
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mIsMandatoryUpgrade) {
                // Action strings must match those added to the filter in initVariables; completed
                // and failed pass a percent of 0.
                if (intent.getAction().equals("action_upgrade_download_completed")) {

                    refreshUpgradeProgressBtn(DOWNLOAD_STATUS_COMPLETED, 0);

                } else if (intent.getAction().equals("action_upgrade_download_progress")) {
                    // A missing extra counts as 0 percent.
                    mDownloadPercent = intent.getIntExtra("extra_upgrade_download_progress_percentage", 0);
                    refreshUpgradeProgressBtn(DOWNLOAD_STATUS_PROGRESS, mDownloadPercent);

                } else if (intent.getAction().equals("action_upgrade_download_failed")) {
                    refreshUpgradeProgressBtn(DOWNLOAD_STATUS_FAILED, 0);
                }
            }
        }
    };

    private void startInstallLocalPackage() {
        // installLocalPackage returns false on failure. The status then becomes failed, so the
        // next mandatory tap starts a new download, but the button label is not changed here.
        boolean showError = !RemoteUpgradeChecker.getInstance().installLocalPackage();
        if (showError) {
            mDownloadStatus = DOWNLOAD_STATUS_FAILED;
        }
    }

    /**
     * Always records the status, but redraws only in mandatory mode. State 1 shows text (update
     * now or install), and state 2 shows a progress bar at the given percent; for example, a
     * broadcast with 75 yields state 2 and progress 75.
     */
    final void refreshUpgradeProgressBtn(int downloadStatus, int percent) {

        mDownloadStatus = downloadStatus;

        if (mIsMandatoryUpgrade) {
            if (mDownloadStatus == DOWNLOAD_STATUS_FAILED) {
                mUpgradeBtn.setButtonTextResource(R.string.version_update_now);
                mUpgradeBtn.setState(1);
            } else if (mDownloadStatus == DOWNLOAD_STATUS_NOT_START) {
                mUpgradeBtn.setButtonTextResource(R.string.version_update_now);
                mUpgradeBtn.setState(1);
            } else if (mDownloadStatus == DOWNLOAD_STATUS_COMPLETED) {
                mUpgradeBtn.setButtonTextResource(R.string.install);
                mUpgradeBtn.setState(1);
            } else if (mDownloadStatus == DOWNLOAD_STATUS_PROGRESS) {
                mUpgradeBtn.setState(2);
                mUpgradeBtn.setProgress(percent);
            }
        }
    }
}
