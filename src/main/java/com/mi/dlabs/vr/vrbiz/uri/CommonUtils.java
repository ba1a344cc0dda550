/*
 * Acts as a Glide loader factory that opens asset Uris as ParcelFileDescriptors, and also holds
 * static helpers for Uri fixing, confirmation dialogs, space checks, installed-app info,
 * percentage splitting, price and sale labels, and statistics. The factory half keeps only the
 * AssetManager: build gives it to an AssetUriLoader with this instance as the fetcher factory, and
 * the loader then calls buildFetcher for each asset path. The static helpers keep no state of
 * their own. They read the application context from AppContextHolder and the version code and app
 * managers from VRBizManager, and several of them change behaviour only when that version code is
 * 2 or 3.
 */
package com.mi.dlabs.vr.vrbiz.uri;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.widget.Toast;

import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.model.AssetUriLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoResItem;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.ui.view.CenteredImageSpan;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 共通工具类
 */
public class CommonUtils implements AssetUriLoader.AssetFetcherFactory<ParcelFileDescriptor>, ModelLoaderFactory<Uri, ParcelFileDescriptor> {

    private final AssetManager assetManager;

    /**
     * 延迟发送EventBus事件
     */
    public static void postEventDelayed(Object event, long delayMillis) {
        // A Handler built without arguments binds to the calling thread's Looper, so this must be
        // called on a thread that has one; the event reaches EventBus on that same thread after
        // the delay.
        new Handler().postDelayed(new EventPostRunnable(event), delayMillis);
    }

    public CommonUtils(AssetManager assets) {
        assetManager = assets;
    }

    @NonNull
    @Override
    public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
        // Passing this instance as the fetcher factory routes each asset path the loader accepts
        // to buildFetcher below.
        return new AssetUriLoader<>(assetManager, this);
    }

    @Override
    public void teardown() {
    }

    /**
     * Called by the AssetUriLoader with the asset path; the fetcher opens that asset from the same
     * AssetManager.
     */
    @Override
    public DataFetcher<ParcelFileDescriptor> buildFetcher(AssetManager assetManager, String path) {
        return new FileDescriptorAssetPathFetcher(assetManager, path);
    }

    /**
     * 修正content协议开头的uri
     */
    public static Uri fixContentUri(Uri uri) {
        if (uri != null) {
            String uriStr = uri.toString();
            if (uriStr != null && uriStr.startsWith("file:///content")) {
                String shortUriStr = uriStr.substring(15, uriStr.length());
                try {
                    // URLDecoder turns percent escapes back into characters and plus signs into
                    // spaces; a malformed escape throws and is logged below.
                    String decStr = URLDecoder.decode(shortUriStr, "utf-8");
                    int position = decStr.indexOf("/");
                    if (position >= 0) {
                        String realStr = decStr.substring(position + 1, decStr.length());
                        uri = Uri.parse("content://" + realStr);
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
        return uri;
    }

    /**
     * 根据Content协议的URI获取本地文件路径
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // Reads the MediaStore DATA column from the first row. A missing column or an empty result
        // makes getColumnIndexOrThrow or getString throw, and the catch then returns null; a null
        // cursor also gives null.
        String realPath = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(uri, proj, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                realPath = cursor.getString(columnIndex);
                cursor.close();
                // Clearing the reference keeps the finally block from closing the cursor again;
                // that block closes it only when an exception skipped this step.
                cursor = null;
            }
        } catch (Exception e) {
            Logger.logError(e);
            realPath = null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return realPath;
    }

    /**
     * 检查网络状态: 提醒用户, 在确认后, 才允许用户进行操作
     */
    public static void runAfterNetworkCheck(Context context, Runnable runnable) {
        // Only version code 2 can show the tip. On Wi-Fi, or with any other version code, the
        // runnable runs at once on the calling thread.
        int currentVersionCode = VRBizManager.getInstance2().getVersionCode();
        boolean needTip = (currentVersionCode == 2);
        boolean isOnlyWiFi = com.bumptech.glide.CommonUtils.isActiveNetworkWifi(context);
        if (!needTip || isOnlyWiFi) {
            if (runnable != null) {
                runnable.run();
            }
        } else {
            // The setting defaults to true, so the dialog keeps appearing until false is stored
            // under this key.
            boolean needNotify = SettingsPreferences.getSetting(context, "key_settings_network_notify_p", true);
            if (needNotify) {
                MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.not_wifi_network_tip));
                // Only OK runs the runnable; Cancel has no listener, so tapping it skips the
                // action.
                builder.setPositiveButton(R.string.ok, OkClickListener.create(runnable));
                builder.setNegativeButton(R.string.cancel, null);
                builder.setCancelable(false);
                builder.show();
            } else {
                if (runnable != null) {
                    runnable.run();
                }
            }
        }
    }

    /**
     * 首次下载,提醒用户
     */
    public static void runAfterFirstDownloadTip(Context context, Runnable runnable) {
        // The stored flag, read here as isFirstTime, becomes true once the tip has been shown. The
        // runnable runs at once unless the version code is 3 and the flag is still false; in that
        // case it runs only when confirm is tapped.
        int currentVersionCode = VRBizManager.getInstance2().getVersionCode();
        boolean isFirstTime = SettingsPreferences.getSetting(AppContextHolder.getContext(), "key_has_download_app_or_video", false);
        if (currentVersionCode != 3 || isFirstTime) {
            if (runnable != null) {
                runnable.run();
            }
        } else {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context).setTitle(R.string.hint_tile)
                    .setMessage(R.string.first_download_tip)
                    .setPositiveButton(R.string.confirm, ConfirmClickListener.create(runnable));
            builder.setCancelable(false);
            builder.show();
            // The flag is written right after show, before the user answers, so later calls skip
            // the tip whether or not confirm was tapped.
            SettingsPreferences.putSetting(AppContextHolder.getContext(), "key_has_download_app_or_video", true); //更新设置已经下载应用的标记位
        }
    }

    /**
     * 检测空间是否充足
     */
    public static boolean checkEnoughSpace(long spareSize) {
        // Only version code 2 checks free space; every other version reports enough. When space is
        // short, the toast is posted to AppContextHolder's main handler instead of being shown
        // directly.
        boolean hasEnoughSpace;
        if (VRBizManager.getInstance2().getVersionCode() == 2) {
            hasEnoughSpace = AppHelper.hasEnoughSpace(spareSize);
            if (!hasEnoughSpace) {
                AppContextHolder.getMainHandler().post(InsufficientSpaceRunnable.getInstance());
            }
        } else {
            hasEnoughSpace = true;
        }
        return hasEnoughSpace;
    }

    /**
     * 显示Toast
     */
    public static void showToast(CharSequence text) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * 获取已安装应用的信息
     */
    public static LocalInstalledAppInfo getInstalledAppInfo(String packageName) {
        // Returns null for a null or empty package name, and when getPackageInfo throws because
        // the package is not installed; the exception is logged.
        LocalInstalledAppInfo res = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm = AppContextHolder.getContext().getPackageManager();
                PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                if (pInfo != null) {
                    res = new LocalInstalledAppInfo();
                    res.appPackageName = pInfo.packageName;
                    res.appVersionCode = pInfo.versionCode;
                    res.appVersionName = pInfo.versionName;
                    res.appName = pInfo.applicationInfo.loadLabel(pm).toString();
                    res.appIcon = pInfo.applicationInfo.loadIcon(pm);
                    res.lastUpdateTime = pInfo.lastUpdateTime;
                    if (pInfo.applicationInfo != null) {
                        // The size is the length of the APK file at publicSourceDir; File.length
                        // gives 0 when the file is missing.
                        res.apkFileSize = new File(pInfo.applicationInfo.publicSourceDir).length();
                    }
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return res;
    }

    /**
     * 根据参数,计算各项的百分比,使得占比加准的和为100
     */
    public static int[] computePercentages(int[] params) {
        // Always reads exactly the first five entries, so params needs at least five. The last
        // non-zero entry takes the rounding leftover so that the result sums to 100, and a total
        // of zero gives null. Worked case [1,1,1,0,0]: the total is 3 and the last non-zero index
        // is 2; entries 0 and 1 each round 33.3 to 33, and entry 2 gets 100 - 66 = 34, giving
        // [33,33,34,0,0].
        int[] percentages = new int[5];
        int num = 0;
        int index = 0;
        for (int i = 0; i < 5; i++) {
            percentages[i] = 0;
            num += params[i];
            if (params[i] != 0) {
                index = i;
            }
        }
        if (num == 0) {
            percentages = null;
        } else {
            // With non-negative inputs, a last non-zero index of 0 means only the first entry is
            // non-zero, so it gets all 100.
            if (index == 0) {
                percentages[0] = 100;
            } else {
                int temp;
                int accum = 0;
                for (int i = 0; i < index; i++) {
                    temp = Math.round((100.0f * params[i]) / num);
                    // Rounding can reach 100 early. With [199,0,0,0,1] the total is 200 and entry
                    // 0 rounds 99.5 up to 100, so it gets 100 and the method returns with every
                    // later entry, the last non-zero one included, left at 0.
                    if (accum + temp >= 100) {
                        //计算中间结果已经超100, 后面的全部取0
                        percentages[i] = 100 - accum;
                        return percentages;
                    } else {
                        percentages[i] = temp;
                        accum += temp;
                    }
                }
                percentages[index] = 100 - accum;
            }

        }
        return percentages;
    }

    /**
     * 删除通知
     */
    public static void cancelNotification(int notificationId, Context context) {
        // A null context or a null NotificationManager makes this a no-op.
        if (context != null) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        }
    }

    /**
     * Predicate to check that the given 'value' is non-zero
     */
    public static boolean isNonZero(long value) {
        return value != 0;
    }

    /**
     * 取得价格文字
     */
    public static CharSequence getPriceText(String packageName, double price, double discount) {
        CharSequence priceText;
        //判断是否已安装
        if (VRBizManager.getInstance2().getMyAppManager().getItem(packageName) != null) {
            priceText = AppContextHolder.getContext().getString(R.string.app_installed_text);
        } else {
            //判断是否已下载
            if (VRBizManager.getInstance2().getMyAppManager().getNotInstalledPackageLoader().getItem(packageName) != null) {
                priceText = AppContextHolder.getContext().getString(R.string.app_downloaded_text);
            } else {
                //格式化价格数据
                if (discount > 0) {
                    String priceStr = "\uffe5" + AppHelper.formatDecimal(price);
                    String discountStr = "\uffe5" + AppHelper.formatDecimal(discount);
                    String appPrice = priceStr + " " + discountStr;
                    SpannableString tempPriceText = new SpannableString(appPrice);
                    priceText = tempPriceText;
                    //设定折扣内容位置及格式
                    int index = priceStr.length() + 1;
                    int length = discountStr.length();
                    tempPriceText.setSpan(new RelativeSizeSpan(0.75f), index, index + length, 0);
                    tempPriceText.setSpan(new StrikethroughSpan(), index, index + length, 0);
                    ForegroundColorSpan detailColorSpan = new ForegroundColorSpan(AppContextHolder.getContext()
                            .getResources().getColor(R.color.white_60_transparent));
                    tempPriceText.setSpan(detailColorSpan, index, index + length, 0);
                } else if (price > 0) {
                    priceText = "\uffe5" + AppHelper.formatDecimal(price);
                } else {
                    priceText = AppContextHolder.getContext().getString(R.string.app_free_text);
                }
            }
        }
        return priceText;
    }

    /**
     * @param dollarId 划线价格文字的颜色资源ID
     * @return 格式化后的价格文字
     */
    public static CharSequence getPriceText(double price, double discount, int dollarId) {
        // Same formatting as the overload above, without the installed and downloaded checks, and
        // with the caller choosing the colour resource for the struck-through amount.
        CharSequence priceText;
        if (discount > 0) {
            String priceStr = "\uffe5" + AppHelper.formatDecimal(price);
            String discountStr = "\uffe5" + AppHelper.formatDecimal(discount);
            String appPrice = priceStr + " " + discountStr;
            SpannableString tempPriceText = new SpannableString(appPrice);
            priceText = tempPriceText;
            //设定折扣内容位置及格式
            int index = priceStr.length() + 1;
            int length = discountStr.length();
            tempPriceText.setSpan(new RelativeSizeSpan(0.75f), index, index + length, 0);
            tempPriceText.setSpan(new StrikethroughSpan(), index, index + length, 0);
            ForegroundColorSpan detailColorSpan = new ForegroundColorSpan(AppContextHolder.getContext()
                    .getResources().getColor(dollarId));
            tempPriceText.setSpan(detailColorSpan, index, index + length, 0);
        } else if (price > 0) {
            priceText = "\uffe5" + AppHelper.formatDecimal(price);
        } else {
            priceText = AppContextHolder.getContext().getString(R.string.app_free_text);
        }
        return priceText;
    }

    /**
     * 销售标签显示
     */
    public static CharSequence getSalesLabel(long endTime) {
        // Returns the plain sale label when the end time has passed or is more than 7 days away.
        // Otherwise it appends a countdown after four spaces and puts a 30 by 30 clock image on
        // one of those spaces. Any exception while building the spanned text is logged, and the
        // plain label is returned.
        Context context = AppContextHolder.getContext();
        String salesLabelText = context.getResources().getString(R.string.sales_label_text);
        CharSequence resultText = salesLabelText;
        long timeGap = endTime - System.currentTimeMillis();
        if (timeGap > 0) {
            //差额的天数(向上取整)
            long days = timeGap / (1000 * 60 * 60 * 24) + 1;
            if (days <= 1) { //如果剩余天数<=1, 展示小时数
                // Hours are rounded up the same way, so 90 minutes gives 2 and 23.5 hours gives
                // 24.
                long hours = timeGap / (1000 * 60 * 60) + 1;
                try {
                    SpannableString spannableString = new SpannableString(salesLabelText + "    " + hours
                            + context.getResources().getString(R.string.sales_label_hour_prefix));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.sale_time);
                    drawable.setBounds(0, 0, 30, 30);
                    //用于显示一个纵向居中的ImageSpan
                    CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable);
                    // The image replaces the character at index 6, which falls on one of the four
                    // spaces only when the label text is 3 to 6 characters long.
                    int spanIndex = 6;
                    spannableString.setSpan(centeredImageSpan, spanIndex, spanIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    resultText = spannableString;
                } catch (Exception e) {
                    Logger.logError(e);
                }

            } else if (days <= 7) { //如果剩余天数<=7, 展示天数
                try {
                    SpannableString spannableString = new SpannableString(salesLabelText + "    " + days
                            + context.getResources().getString(R.string.sales_label_day_prefix));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.sale_time);
                    drawable.setBounds(0, 0, 30, 30);
                    //用于显示一个纵向居中的ImageSpan
                    CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable);
                    int spanIndex = 6;
                    spannableString.setSpan(centeredImageSpan, spanIndex, spanIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    resultText = spannableString;
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
        return resultText;
    }

    /**
     * 获取视频类型标签
     */
    public static CharSequence getVideoTypeLabel(int newSource, int vrType) {
        Context context = AppContextHolder.getContext();
        int resId = R.string.video_type_normal;
        // The checks run in order, so a video that counts as both 3D and panorama gets the 3D
        // label; the normal label is the fallback.
        if (VRVideoResItem.is3D(newSource, vrType)) {
            resId = R.string.video_type_3d;
        } else if (VRVideoResItem.isPanorama(newSource, vrType)) {
            resId = R.string.video_type_panorama;
        } else if (VRVideoResItem.isIMax(newSource, vrType)) {
            resId = R.string.video_type_imax;
        }
        return context.getString(resId);
    }

    /**
     * 按所在Tab上报分类统计
     */
    public static void reportCategoryStat(int tabIndex, HashMap<String, String> categoryMap) {
        // An empty map reports nothing, and tab indexes other than 0, 1 and 2 are ignored; each
        // tab sends the same event name with its own key.
        if (!categoryMap.isEmpty()) {
            switch (tabIndex) {
                case 0:
                    StatisticsHelper.recordEventWithParams("category_stat_count", "key_recommend_tab", categoryMap);
                    break;
                case 1:
                    StatisticsHelper.recordEventWithParams("category_stat_count", "key_app_tab", categoryMap);
                    break;
                case 2:
                    StatisticsHelper.recordEventWithParams("category_stat_count", "key_video_tab", categoryMap);
                    break;
                default:
                    break;
            }
        }
    }

}
