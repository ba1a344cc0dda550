/*
 * Renders a TextViewProgressButton from a MyAppItem's app and download status, and attaches click
 * handlers that launch, reinstall, buy, download, pause or resume the app. Pause and resume clicks
 * are remembered per package in mPendingList. Under version code 3 those entries take over
 * rendering until the item's status catches up with the click. Purchases go through VRPayUtil,
 * whose status stream shows and closes two loading dialogs and then starts a download. Statistics
 * events are recorded at each user action, labelled with the title or the context's class name.
 */
package com.mi.dlabs.vr.thor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.commonview.TextViewProgressButton;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.uri.CommonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AppDownloadButtonPresenter  {
    private Context mContext;
    private String mTitle;
    //缓存需要pause/continue pendding中的app
    private Map<String,PENDING_MODE> mPendingList  = new HashMap<String,PENDING_MODE>();

    /**
     * Kept as fields so later purchase callbacks can close them. sDialogCreateOrder is closed on
     * CREATED or on login and create-order errors. sDialogQueryResult is shown on PROCESSED and
     * closed on CONFIRMED or on a query error.
     */
    private LoadingDialog sDialogCreateOrder;
    private LoadingDialog sDialogQueryResult;

    /**
     * PAUSE is stored by a click while LOADING, and CONTINUE by a click while LOAD_PENDING.
     */
    enum PENDING_MODE{
        CONTINUE,
        PAUSE
    }

    public AppDownloadButtonPresenter(Context context) {
        mContext = context;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Only the context is dropped. The pending cache, title and dialog fields are kept, and the
     * download, purchase and statistics paths still read mContext.
     */
    public void clear() {
        mContext = null;
    }

    /**
     * Passes the white colour resource id as textColor. It is only used for price text.
     */
    public void updateDownloadBtn(final MyAppItem item, final TextViewProgressButton downloadBtn) {
        updateDownloadBtn(item, downloadBtn, R.color.white);
    }

    /**
     * Checks run in a fixed order: compatibility, mNormal, the pending cache, mAppStatus 3 and 11,
     * then mStatus. Each match returns, so an earlier check hides the later ones.
     */
    public void updateDownloadBtn(final MyAppItem item, final TextViewProgressButton downloadBtn, int textColor) {
        if (item == null || downloadBtn == null) {
            return;
        }

        // This runs before the mNormal and pending checks, so an incompatible item under version
        // code 2 gets state 3 whatever its download status. Its click listener is removed.
        if (VRBizManager.getInstance2().getVersionCode() == 2 && !item.mCompatible) {
            downloadBtn.setState(3);
            downloadBtn.setOnClickListener(null);
            return;
        }

        // Only compatible items, or any item when the version code is not 2, reach here. A
        // non-normal item is shown as state 5 and made non-clickable before the pending cache is
        // consulted.
        if (!item.mNormal) {
            downloadBtn.setState(5);
            downloadBtn.setClickable(false);
            return;
        }

        Logger.debug("AppDownloadButtonPresenter AppName: " + item.mAppName + " AppStatus: " + item.mAppStatus + " Status: " + item.mStatus + " DownloadPercent:" + item.mLoadedPercent);
        // While a package has a cached action under version code 3, only this switch renders it.
        // Example: the user pauses while LOADING, so PAUSE is stored and the button shows state 4.
        // A later LOADING update changes nothing. LOAD_PENDING shows the paused text and clears
        // the entry. NORMAL clears the entry and is rendered by the usual branches.
        if (VRBizManager.getInstance2().getVersionCode() == 3 && mPendingList.containsKey(item.mPackageName)) {
            //缓存这类任务的最后一次操作，在任务的status更新后，根据status判断是否需要覆盖掉当前的操作
            switch (mPendingList.get(item.mPackageName)) {
                case PAUSE:
                    // A PAUSE entry is kept while the status reads LOADING. Any other status
                    // clears it; statuses other than LOAD_PENDING are then rendered as usual.
                    if (item.mStatus.equals(MyAppItem.STATUS.LOAD_PENDING)) {
                        downloadBtn.setState(2);
                        downloadBtn.setProgress((int)item.mLoadedPercent);
                        downloadBtn.setButtonTextResource(R.string.download_paused);
                        mPendingList.remove(item.mPackageName);
                    } else if (!item.mStatus.equals(MyAppItem.STATUS.LOADING)) {
                        mPendingList.remove(item.mPackageName);
                        // The recursion ends after one level because the entry was just removed,
                        // so containsKey is false on the second pass.
                        updateDownloadBtn(item, downloadBtn, textColor);
                    }
                    return;
                // PENDING keeps the entry so later updates stay intercepted, and LOADING clears
                // it. Any other status, such as a still-stale LOAD_PENDING, leaves the button and
                // its existing click listener as they are.
                case CONTINUE:
                    if (item.mStatus.equals(MyAppItem.STATUS.PENDING)) {
                        downloadBtn.setState(2);
                        downloadBtn.setProgress((int)item.mLoadedPercent);
                        downloadBtn.setButtonTextResource(R.string.app_pending);
                        //这里不移除掉缓存
                    } else if (item.mStatus.equals(MyAppItem.STATUS.LOADING)) {
                        downloadBtn.setState(2);
                        downloadBtn.setProgress((int)item.mLoadedPercent);
                        mPendingList.remove(item.mPackageName);
                    }
                    return;
            }
            return;
        }

        // install finished, show launcher
        if (item.mAppStatus == 3) {
            downloadBtn.setState(1);
            downloadBtn.setButtonTextResource(R.string.app_launch_text);
            downloadBtn.setOnClickListener(view -> {
                doStartApp(item);
                downloadBtn.setState(4);
            });
            return;
        }

        // silent install failed, install again on click
        if (item.mAppStatus == 11) {
            downloadBtn.setState(1);
            downloadBtn.setButtonTextResource(R.string.app_silent_install_failed_text);
            downloadBtn.setOnClickListener(view -> {
                downloadBtn.setState(4);
                doInstallApp(item);
            });
            return;
        }
        // A status not listed below leaves the button as it was.
        switch (item.mStatus) {
            case PENDING:
                // 顺序等待下载
                downloadBtn.setState(2);
                downloadBtn.setProgress((int)item.mLoadedPercent);
                downloadBtn.setButtonTextResource(R.string.app_pending);
                downloadBtn.setClickable(false);
                break;
            case NORMAL:
            case LOAD_FAILED:
                // 下载失败（仍显示下载按钮，点击后继续下载）
            {
                downloadBtn.setState(1);
                // For-sale items pass their discount and full prices. Other items pass mPrice with
                // -1.0 as the second price. The text is set spannable so the styled price can be
                // shown.
                if (item.getNeedShowPrice()) {
                    if (item.isForSale()) {// app for sale
                        downloadBtn.setButtonTextWithType(CommonUtils.getPriceText(item.mSale.discount, item.mSale.full, textColor),
                                TextView.BufferType.SPANNABLE);
                    } else {
                        downloadBtn.setButtonTextWithType(CommonUtils.getPriceText(item.mPrice, -1.0, textColor),
                                TextView.BufferType.SPANNABLE);
                    }
                } else {
                    downloadBtn.setButtonTextResource(R.string.app_install_text);
                }

                // The label and the action are chosen separately, so a priced item that needs no
                // payment still downloads directly.
                if (item.getNeedPay()) {
                    downloadBtn.setOnClickListener(view -> doPurchaseApp(item, downloadBtn, textColor));
                } else {
                    downloadBtn.setOnClickListener(view -> doDownloadApp(item, downloadBtn, textColor));
                }
            }
            break;
            case LOADING:
                // 下载中
                downloadBtn.setState(2);
                downloadBtn.setProgress((int)item.mLoadedPercent);
                downloadBtn.setOnClickListener(view -> {
                    // The entry is stored before the pause request, so the next status update
                    // under version code 3 is intercepted rather than redrawn as LOADING.
                    mPendingList.put(item.mPackageName, PENDING_MODE.PAUSE);
                    downloadBtn.setState(4);
                    doPauseDownload(item);
                });
                break;
            case LOAD_PENDING:
                // 下载暂停
                downloadBtn.setState(2);
                downloadBtn.setProgress((int)item.mLoadedPercent);
                downloadBtn.setButtonTextResource(R.string.download_paused);
                downloadBtn.setOnClickListener(view -> {
                    // CONTINUE is stored before doResumeDownload runs its network checks.
                    mPendingList.put(item.mPackageName, PENDING_MODE.CONTINUE);
                    doResumeDownload(item, downloadBtn);
                });
                break;
            case LOADED:
                // 下载完成，loading 显示正在安装。。。
                downloadBtn.setState(1);
                downloadBtn.setButtonTextResource(R.string.app_installing_with_dot);
                downloadBtn.setClickable(false);
                break;
        }
    }

    private void doStartApp(MyAppItem item) {
        VRBizManager.getInstance2().getMyAppManager().startApp(item.mPackageName);
        recordDownloadButtonEvent(item.mAppName, "key_app_launch");
    }

    /**
     * Guards run first: login and device, then network, then a non-empty package name. Only then
     * is the event recorded. The download starts after two callbacks, the first-download tip and
     * the network check, and a storage check for mFileSize.
     */
    public void doDownloadApp(final MyAppItem item, final TextViewProgressButton downloadBtn, final int textColor) {
        if (!AppHelper.checkLoginAndDevice()) {
            return;
        }

        if (!AppHelper.checkNetworkAndNotify()) {
            return;
        }

        if (item == null || TextUtils.isEmpty(item.mPackageName)) {
            AppHelper.showToastRes(R.string.app_download_no_package_name);
            return;
        }
        recordDownloadButtonEvent(item.mAppName, "key_app_download");
        CommonUtils.runAfterFirstDownloadTip(mContext, () -> CommonUtils.runAfterNetworkCheck(mContext, () -> {
            if (item == null) {
                return;
            }

            if (!CommonUtils.checkEnoughSpace(item.mFileSize)) {
                return;
            }

            // State 4 is set just before the request. On success a toast is shown and the button
            // waits for the next status update. On error the button is re-rendered from the item,
            // replacing state 4.
            downloadBtn.setState(4);
            VRBizManager.getInstance2().getMyAppManager().downloadPackage(item, item.mVersionCode)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(l -> {
                        AppHelper.showToastRes(R.string.is_downloading_and_wait_with_dot);
                    }, error -> {
                        updateDownloadBtn(item, downloadBtn, textColor);
                    });
        }));
    }

    protected void doPauseDownload(MyAppItem item) {
        // Uses the same manager call as doResumeDownload. No direction is passed from here.
        VRBizManager.getInstance2().getMyAppManager().resumeOrStopPackagesDownload(Arrays.asList(item.mPackageName));
    }

    protected void doResumeDownload(MyAppItem item, final TextViewProgressButton downloadBtn) {
        if (!AppHelper.checkNetworkAndNotify()) {
            return;
        }

        // The resume request is deferred into the network-check callback, but state 4 is set at
        // once, before that callback runs.
        CommonUtils.runAfterNetworkCheck(mContext, () -> VRBizManager.getInstance2().getMyAppManager().resumeOrStopPackagesDownload(Arrays.asList(item.mPackageName)));
        downloadBtn.setState(4);
    }

    protected void doInstallApp(MyAppItem item) {
        // The download id is passed to the manager as a string.
        VRBizManager.getInstance2().getMyAppManager().installPackage(item.mPackageName, String.valueOf(item.mDownloadId));
    }

    /**
     * Dialogs here need an Activity, so a plain or cleared context returns before anything is
     * recorded or shown. The status stream drives the flow. CREATED closes the create-order
     * dialog, PROCESSED opens the query dialog, and CONFIRMED closes it and starts a download.
     */
    protected void doPurchaseApp(final MyAppItem item, final TextViewProgressButton downloadBtn, final int textColor) {
        if (!AppHelper.checkNetworkAndNotify()) {
            return;
        }

        if (!AppHelper.checkLoginAndDevice()) {
            return;
        }

        if(mContext == null || !(mContext instanceof Activity)) {
            return;
        }

        if (item == null) {
            Logger.error("app detailed page, on purchase app click, detail info is null");
            return;
        }

        recordDownloadButtonEvent(item.mAppName, "key_app_pay");
        sDialogCreateOrder = LoadingDialog.show((Activity) mContext, mContext.getString(R.string.app_detail_create_pay_order_text), false);
        VRPayUtil.purchaseProduct(item.mAppId, item.mPackageName, item.mPrice, item.mAppName, "app")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(purchaseChainStatus -> {
                            if (purchaseChainStatus.equals(VRPayUtil.PayStatus.PROCESSED)) { // 正在查询订单，需更改title、内容
                                sDialogQueryResult = LoadingDialog.show((Activity) mContext, mContext.getString(R.string.app_detail_query_pay_order_text), false);
                            } else if (purchaseChainStatus.equals(VRPayUtil.PayStatus.CONFIRMED)) { // 支付完成，更新按钮，开始下载app
                                // After payment the item is marked installed and the button is
                                // redrawn with the default colour. A normal download is then
                                // started with the caller's colour, so it passes through the same
                                // login, network and space checks.
                                recordDownloadButtonEvent(item.mAppName, "key_app_pay_succeed");
                                closeDialog(sDialogQueryResult);
                                item.setInstalled(true);
                                updateDownloadBtn(item, downloadBtn);
                                doDownloadApp(item, downloadBtn, textColor);
                            } else if (purchaseChainStatus.equals(VRPayUtil.PayStatus.CREATED)) {
                                // 订单已生成，关闭目前正在更改title的dialog
                                closeDialog(sDialogCreateOrder);
                                recordDownloadButtonEvent(item.mAppName, "key_app_pay_order");
                            }
                        },
                        e -> {
                            // Each error closes only the dialog that may still be open at that
                            // stage. The process-order error closes none.
                            if (e instanceof VRPayUtil.SDKLoginException) {
                                closeDialog(sDialogCreateOrder);
                                AppHelper.showToastRes(R.string.app_detail_sdk_account_error_text);
                            } else if (e instanceof VRPayUtil.QueryOrderException) {
                                closeDialog(sDialogQueryResult);
                                // An errCode of -1 shows the generic pay-failed toast, and any
                                // other code shows the query-failed toast.
                                if(((VRPayUtil.QueryOrderException) e).errCode != -1 ) {
                                    AppHelper.showToastRes(R.string.app_detail_query_pay_order_failed_text);
                                } else {
                                    AppHelper.showToastRes(R.string.app_detail_pay_failed_text);
                                }
                            } else if (e instanceof VRPayUtil.ProcessOrderException) {
                                // Only errCode -1 shows a toast here. Other codes fail silently.
                                if(((VRPayUtil.ProcessOrderException) e).errCode == -1) {
                                    AppHelper.showToastRes(R.string.app_detail_pay_failed_text);
                                }
                            } else if (e instanceof VRPayUtil.CreateOrderException) {
                                closeDialog(sDialogCreateOrder);
                                // errCode 1356 gets the sale-finished dialog only while the item
                                // is marked for sale. All other create-order failures show a
                                // toast.
                                if (((VRPayUtil.CreateOrderException) e).errCode == 1356
                                        && item != null && item.isForSale()) {
                                    showSaleFinishedDialog();
                                } else {
                                    AppHelper.showToastRes(R.string.app_detail_create_pay_order_failed_text);
                                }
                            }
                        });
    }

    private void showSaleFinishedDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(mContext);
        builder.setMessage(mContext.getString(R.string.app_detail_for_sale_finished_text));
        // A null listener on the OK button only dismisses the dialog. With cancel disabled, that
        // button is the only way to close it.
        builder.setPositiveButton(R.string.ok, null);
        builder.setCancelable(false);
        builder.show();
    }

    private void closeDialog(LoadingDialog dialog) {
        // The cast holds because this is reached only from purchase callbacks, and doPurchaseApp
        // checked that mContext is an Activity. Dismissal is skipped while that Activity is
        // finishing.
        if (dialog != null && dialog.isShowing() && !((Activity) mContext).isFinishing()) {
            dialog.dismiss();
        }
    }

    private void recordDownloadButtonEvent(String contentName, String eventName) {
        HashMap<String, String> itemInfo = new HashMap<>();
        itemInfo.put("ContentName", contentName);
        // An empty or null title falls back to the simple class name of the context, for example
        // the name of the hosting Activity.
        itemInfo.put("PageName", TextUtils.isEmpty(mTitle) ? mContext.getClass().getSimpleName() : mTitle);
        StatisticsHelper.recordEventWithParams("category_stat_count", eventName, itemInfo);
    }
}
