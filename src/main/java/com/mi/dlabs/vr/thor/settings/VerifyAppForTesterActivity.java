/*
 * Lists apps for testers to verify and installs them, or sends them to a device, taking one of two
 * paths chosen by the version code read in onCreate. With version code 2 it lists the files in the
 * local verify-app directory. Tapping one checks its signature on a background task, writes a copy
 * without its first 256 bytes beside it, and installs that copy. With version code 3 it parses a
 * text file in the same directory into name, URL and package groups, and tapping one sends an
 * install command to the current device. Both lists load on a background task and reach their
 * adapter through the main thread, both at start and on pull-to-refresh.
 */
package com.mi.dlabs.vr.thor.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.base.SuperSwipeRefreshLayout;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRCommandList;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.constants.ThorConstants;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleA;
import com.xiaomi.install.ipc.InstallClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Only the adapter matching mDeviceType is ever created, so the other stays null, and every posted
 * callback checks for null before using it.
 */
public class VerifyAppForTesterActivity extends BaseActivity {
    protected TitleBarStyleA mTitleBar;
    protected SwipeRefreshListView mListView;

    // 2 selects the Thor file list, 3 the Ironman item list
    protected int mDeviceType;

    /**
     * Created in initListView only when mDeviceType is 2. Refresh and load results are posted to
     * the main handler, which is why they test this field for null first.
     */
    protected ThorVerifyAppItemAdapter mThorAdapter;


    /**
     * Shows one row per File, labelled with the file's name, and runs the verify, strip and
     * install flow on tap. Every row uses the same layout and view type.
     */
    class ThorVerifyAppItemAdapter extends SwipeRefreshListViewAdapter implements View.OnClickListener {

        private List<File> mDataList;

        public static final int VIEW_TYPE_COMMON = 1;

        public ThorVerifyAppItemAdapter(Context context) {
            super(context);
            mDataList = new ArrayList<File>();
        }

        /**
         * Replaces the list reference rather than copying it. Callers post this call to the main
         * handler because it notifies the view of the change.
         */
        public void setDataList(List<File> dataList) {
            mDataList = dataList;
            myNotifyDataSetChanged();
        }

        @Override
        public int getItemCountExcludeExtraView() {
            return mDataList.size();
        }

        @Override
        public int getItemViewTypeExcludeExtraView(int viewPos) {
            return VIEW_TYPE_COMMON;
        }

        @Override
        public void onBindHeaderView(BaseRecyclerViewHolder holder) {

        }

        @Override
        public void onBindFooterView(BaseRecyclerViewHolder holder) {
        }

        /**
         * The adapter itself is the click listener for every row, so onClick recovers the row's
         * File from view tags instead of from a stored position.
         */
        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.about_list_item, parent, false);
            BaseRecyclerViewHolder baseRecyclerViewHolder = new BaseRecyclerViewHolder(view);
            view.setOnClickListener(this);
            return baseRecyclerViewHolder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
            File fileData = mDataList.get(position);
            // onClick reads only the data tag. The position and holder tags are set on each bind
            // but not read in this class.
            holder.itemView.setTag(R.id.tag_item_data, fileData);
            holder.itemView.setTag(R.id.tag_item_position, position);
            holder.itemView.setTag(R.id.tag_view_holder, holder);
            TextView name = holder.obtainView(R.id.item_name, TextView.class);
            name.setText(fileData.getName());
        }

        /**
         * Clears the name text when the holder is reset.
         */
        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder holder) {
            TextView name = holder.obtainView(R.id.item_name, TextView.class);
            name.setText("");
        }

        @Override
        public void onClick(View v) {
            Object object = v.getTag(R.id.tag_item_data);
            if(null != object) {
                final File fileData = (File) object;
                // A name ending in _real.apk is a copy this flow made earlier, and its source is
                // the same path with the nine-character suffix removed. For example,
                // /dir/a.apk_real.apk maps back to /dir/a.apk.
                if (fileData.getAbsolutePath().endsWith("_real.apk")) {
                    final String realPath = fileData.getAbsolutePath();
                    final File sourceFile = new File(realPath.substring(0, realPath.length() - "_real.apk".length()));
                    // Signature checking, copying and installing run on the task runner, off the
                    // main thread. Only the failure toast is sent back to the UI thread.
                    AppContextHolder.getTaskRunner().execute(new TaskRunner.Task() {
                        @Override
                        public void run() {
                            // The source must still exist and pass verification. The copy is then
                            // rebuilt from it rather than installed as found.
                            if (sourceFile.isFile() && (Boolean) CommonUtils.verifySignedFile(sourceFile).first) {
                                getThorRealApkFile(sourceFile, fileData);
                                // getThorRealApkFile deletes the target on any copy error, so a
                                // missing file here means the copy failed and the install is
                                // skipped without a message.
                                if (!fileData.isFile()) {
                                    return;
                                }
                                // This branch always uses the normal installer, while the other
                                // branch tries the silent-install service first.
                                CommonUtils.installApk(fileData.getAbsolutePath(), AppContextHolder.getContext());
                            } else {
                                VerifyAppForTesterActivity.this.runOnUiThread(() -> AppHelper.showToast((CharSequence) "file signature verify failed"));
                            }
                        }
                    });
                } else {
                    AppContextHolder.getTaskRunner().execute(new TaskRunner.Task() {
                        @Override
                        public void run() {
                            // The first element of the returned pair is cast to Boolean and used
                            // as the verification result. On success the copy is written beside
                            // the original with _real.apk appended, so a.apk becomes
                            // a.apk_real.apk.
                            if ((Boolean) CommonUtils.verifySignedFile(fileData).first) {
                                final File realFile = new File(fileData.getAbsolutePath() + "_real.apk");
                                getThorRealApkFile(fileData, realFile);
                                if (!realFile.isFile()) {
                                    return;
                                }

                                // A new install client is created for each tap. If its service is
                                // available the copy goes to it; otherwise the normal installer is
                                // started.
                                InstallClient installAPI = new InstallClient(AppContextHolder.getContext());
                                boolean isSupport = installAPI.isServiceAvailable();
                                if (isSupport) {
                                    Logger.info("verify, support slient install");
                                    installAPI.install(realFile.getAbsolutePath(), new InstallClient.InstallListener() {
                                        @Override
                                        public void onInstallFinish(int returnCode) {
                                            Logger.debug("verify, silent install finish .code=" + returnCode + ", path=" + realFile.getAbsolutePath());
                                            // Only return code 1 deletes the stripped copy. For
                                            // any other code it stays on disk and appears in the
                                            // list on the next refresh, where tapping it takes the
                                            // _real.apk branch.
                                            if (returnCode == 1) {
                                                if (realFile.exists()) {
                                                    realFile.delete();
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    Logger.info("verify, not support slient install");
                                    // Nothing on this path deletes the copy after starting the
                                    // installer.
                                    CommonUtils.installApk(realFile.getAbsolutePath(), AppContextHolder.getContext());
                                }
                            } else {
                                VerifyAppForTesterActivity.this.runOnUiThread(() -> AppHelper.showToast((CharSequence) "file signature verify failed"));
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Shows one row per parsed IronmanVerifyAppItem, labelled by its name. A tap sends an install
     * command to the current device instead of installing on this one.
     */
    class IronmanVerifyAppItemAdapter extends SwipeRefreshListViewAdapter implements View.OnClickListener {

        private List<IronmanVerifyAppItem> mDataList;

        public static final int VIEW_TYPE_COMMON = 1;

        public IronmanVerifyAppItemAdapter(Context context) {
            super(context);
            mDataList = new ArrayList<IronmanVerifyAppItem>();
        }

        public void setDataList(List<IronmanVerifyAppItem> dataList) {
            mDataList = dataList;
            myNotifyDataSetChanged();
        }

        @Override
        public int getItemCountExcludeExtraView() {
            return mDataList.size();
        }

        @Override
        public int getItemViewTypeExcludeExtraView(int viewPos) {
            return VIEW_TYPE_COMMON;
        }

        @Override
        public void onBindHeaderView(BaseRecyclerViewHolder holder) {

        }

        @Override
        public void onBindFooterView(BaseRecyclerViewHolder holder) {
        }

        @Override
        public BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.about_list_item, parent, false);
            BaseRecyclerViewHolder baseRecyclerViewHolder = new BaseRecyclerViewHolder(view);
            view.setOnClickListener(this);
            return baseRecyclerViewHolder;
        }

        @Override
        public void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position) {
            IronmanVerifyAppItem fileData = mDataList.get(position);
            holder.itemView.setTag(R.id.tag_item_data, fileData);
            holder.itemView.setTag(R.id.tag_item_position, position);
            holder.itemView.setTag(R.id.tag_view_holder, holder);
            TextView name = holder.obtainView(R.id.item_name, TextView.class);
            name.setText(fileData.mName);
        }

        @Override
        public void resetItemViewHolder(BaseRecyclerViewHolder holder) {
            TextView name = holder.obtainView(R.id.item_name, TextView.class);
            name.setText("");
        }

        @Override
        public void onClick(View v) {
            Object object = v.getTag(R.id.tag_item_data);
            if(null != object) {
                final IronmanVerifyAppItem fileData = (IronmanVerifyAppItem) object;

                // A current device must be set, since its ID is read from it directly at tap time.
                String deviceId = VRBizManager.getInstance2().getCurrentDevice().getDeviceId();
                String url = fileData.mDownloadUrl;
                String pkg = fileData.mPackageName;
                String commandStr = null;
                // The command key is built only when both URL and package are non-empty. Items
                // from loadIronmanItemListFromFile always have both, because blank lines are
                // skipped while reading.
                if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(pkg)) {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("url", url));
                    params.add(new BasicNameValuePair("pkg", pkg));
                    commandStr = CommonVideoOperations.buildChannelKey("installVerifyApp", params);
                }
                VRCommandList cmdList = null;
                // Without a command string, cmdList stays null and Gson turns it into the JSON
                // text null, which is still sent.
                if(!TextUtils.isEmpty(commandStr)) {
                    cmdList = CommonVideoOperations.buildCommandList(commandStr, false);
                }
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                String content = gson.toJson(cmdList);
                // The toast is scheduled on the Android main-thread scheduler before it is shown.
                // A null response, an error or a non-success response all show failed.
                IronmanChannelQuery.sendCommand(deviceId, content, null, null, (vrChannelResponse, throwable) -> {
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        if(vrChannelResponse != null && vrChannelResponse.isSuccess()) {
                            AppHelper.showToast((CharSequence) "success");
                        } else {
                            AppHelper.showToast((CharSequence) "failed");
                        }
                    });
                });
            }
        }
    }

    /**
     * Kept in the shared verify-app directory. The Thor file list filters it out by name, so it is
     * never offered for install.
     */
    private static final String IRONMAN_VERIFY_FILE_NAME = "v1o_verify.txt";

    /**
     * One parsed group from the text file: display name, download URL and package name, in file
     * order.
     */
    public static class IronmanVerifyAppItem {
        public String mName;
        public String mDownloadUrl;
        public String mPackageName;

        public IronmanVerifyAppItem(String name, String downloadUrl, String packageName) {
            mName = name;
            mDownloadUrl = downloadUrl;
            mPackageName = packageName;
        }
    }

    /**
     * Reloads the directory listing on a background task, then on the main handler swaps the
     * adapter data and stops the refresh indicator, which queryData does not do.
     */
    private SuperSwipeRefreshLayout.OnRefreshListener mThorOnRefreshListener = new SuperSwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            AppContextHolder.getTaskRunner().execute(new TaskRunner.Task() {
                @Override
                public void run() {
                    final List<File> list = getThorVerifyAppDirAllFiles();
                    AppContextHolder.getMainHandler().post(() -> {
                        if(VerifyAppForTesterActivity.this.mThorAdapter != null) {
                            VerifyAppForTesterActivity.this.mThorAdapter.setDataList(list);
                        }
                        if(mListView != null) {
                            mListView.setRefreshing(false);
                        }
                    });
                }
            });
        }

        @Override
        public void onRefreshFinish() {

        }

        @Override
        public void onPullDistance(int distance) {

        }

        @Override
        public void onPullEnable(boolean enable) {

        }
    };

    /**
     * Same flow as the Thor listener, but it re-parses the text file into items instead of listing
     * the directory.
     */
    private SuperSwipeRefreshLayout.OnRefreshListener mIronmanOnRefreshListener = new SuperSwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            AppContextHolder.getTaskRunner().execute(new TaskRunner.Task() {
                @Override
                public void run() {
                    final List<IronmanVerifyAppItem> list = loadIronmanItemListFromFile();
                    AppContextHolder.getMainHandler().post(() -> {
                        if(VerifyAppForTesterActivity.this.mIronmanAdapter != null) {
                            VerifyAppForTesterActivity.this.mIronmanAdapter.setDataList(list);
                        }
                        if(mListView != null) {
                            mListView.setRefreshing(false);
                        }
                    });
                }
            });
        }

        @Override
        public void onRefreshFinish() {

        }

        @Override
        public void onPullDistance(int distance) {

        }

        @Override
        public void onPullEnable(boolean enable) {

        }
    };

    /**
     * Created only when mDeviceType is 3.
     */
    protected IronmanVerifyAppItemAdapter mIronmanAdapter;

    /**
     * mDeviceType must be read before initListView and queryData, because both branch on it. Any
     * value other than 2 or 3 leaves the list without an adapter and loads nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_a_bg, false);

        setContentViewFitsSystemWindows(R.layout.verify_app_for_tester_activity);
        mDeviceType = AppComponentHolder.getInstance().getVersionCode();
        mTitleBar = (TitleBarStyleA) findViewById(R.id.titlebar);
        mTitleBar.setTitle("X verify app");
        // The right title-bar action that opens VrOnlyAppActivity is added only for version code
        // 2.
        if(mDeviceType == 2) {
            mTitleBar.setRightText("show app");
            mTitleBar.setRightClickListener(view -> {
                Intent intent = new Intent(VerifyAppForTesterActivity.this, VrOnlyAppActivity.class);
                startActivity(intent);
            });
        }
        initListView();

        queryData();
    }

    /**
     * Loads the first list when the screen opens. It posts the result to the main handler and
     * leaves the refresh indicator alone.
     */
    private void queryData() {
        AppContextHolder.getTaskRunner().execute(new TaskRunner.Task() {
            @Override
            public void run() {
                if(mDeviceType == 2) {
                    final List<File> list = getThorVerifyAppDirAllFiles();
                    AppContextHolder.getMainHandler().post(() -> {
                        if(mThorAdapter != null) {
                            mThorAdapter.setDataList(list);
                        }
                    });
                } else if(mDeviceType == 3) {
                    final List<IronmanVerifyAppItem> list = loadIronmanItemListFromFile();
                    AppContextHolder.getMainHandler().post(() -> {
                        if(mIronmanAdapter != null) {
                            mIronmanAdapter.setDataList(list);
                        }
                    });
                }
            }
        });

    }

    /**
     * Attaches the refresh listener and adapter that match mDeviceType to the one list view. It
     * runs before queryData, whose posted results are dropped if the adapter is still null.
     */
    private void initListView() {
        mListView = (SwipeRefreshListView) findViewById(R.id.swipe_refresh_list_view);
        if(mDeviceType == 2) {
            mListView.setOnRefreshListener(mThorOnRefreshListener);
            mThorAdapter = new ThorVerifyAppItemAdapter(VerifyAppForTesterActivity.this);
            mListView.setAdapter(mThorAdapter);
        } else if(mDeviceType == 3) {
            mListView.setOnRefreshListener(mIronmanOnRefreshListener);
            mIronmanAdapter = new IronmanVerifyAppItemAdapter(VerifyAppForTesterActivity.this);
            mListView.setAdapter(mIronmanAdapter);
        }
    }

    /**
     * Parses the file as repeated groups of three non-empty lines: name, URL, package, with blank
     * lines skipped anywhere. For example, lines A, blank, U, P, B, V give one item (A, U, P). B
     * is dropped because the file ends before its package line. A missing file gives an empty
     * list, and an exception returns whatever was parsed before it.
     */
    public static List<IronmanVerifyAppItem> loadIronmanItemListFromFile() {
        List<IronmanVerifyAppItem> list = new ArrayList<>();
        try {
            File file = new File(ThorConstants.LOCAL_VERIFY_APP_DIR, IRONMAN_VERIFY_FILE_NAME);
            if (file.exists()) {
                InputStreamReader read = new InputStreamReader(new FileInputStream(file));
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                while (true) {
                    // app name
                    lineTxt = bufferedReader.readLine();
                    if(lineTxt == null) {
                        break;
                    }
                    // A blank line where a name is expected is skipped by looping back to read the
                    // next line.
                    if(!TextUtils.isEmpty(lineTxt)) {
                        String name = lineTxt;
                        // download url
                        String downloadUrl = null;
                        do {
                            downloadUrl = bufferedReader.readLine();
                            if(downloadUrl == null) {
                                downloadUrl = null;
                                break;
                            }
                            if(!TextUtils.isEmpty(downloadUrl)) {
                                break;
                            }
                        } while (true);
                        // If the file ends inside a group, parsing stops and the incomplete group
                        // is discarded.
                        if(downloadUrl == null) {
                            break;
                        }
                        // package name
                        String packageName = null;
                        do {
                            packageName = bufferedReader.readLine();
                            if(packageName == null) {
                                packageName = null;
                                break;
                            }
                            if(!TextUtils.isEmpty(packageName)) {
                                break;
                            }
                        } while (true);
                        if(packageName == null) {
                            break;
                        }
                        IronmanVerifyAppItem item = new IronmanVerifyAppItem(name, downloadUrl, packageName);
                        list.add(item);
                    }
                }
                bufferedReader.close();
                read.close();

            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return list;
    }

    /**
     * Creates the directory if it is missing, then returns its regular files except the text file,
     * leaving out subdirectories. The order is whatever listFiles gives, unsorted. A null
     * listFiles result gives an empty ArrayList; otherwise the result is a fixed-size list backed
     * by the array.
     */
    static final List<File> getThorVerifyAppDirAllFiles() {
        File rootDirFile = new File(ThorConstants.LOCAL_VERIFY_APP_DIR);
        if (!rootDirFile.exists()) {
            rootDirFile.mkdirs();
        }
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // The match is on the end of the absolute path, so any file whose name ends in
                // v1o_verify.txt, such as old_v1o_verify.txt, is also left out.
                return pathname.isFile() && !pathname.getAbsolutePath().endsWith(IRONMAN_VERIFY_FILE_NAME);
            }
        };
        File[] fileList = rootDirFile.listFiles(fileFilter);
        List<File> list = fileList == null ? new ArrayList<File>() : Arrays.asList(fileList);
        return list;
    }

    /**
     * Writes realApkFile as apkFile minus its first 256 bytes, copied in 4096-byte chunks, so a
     * 10,000-byte input gives a 9,744-byte output. Any existing target is deleted first, and the
     * target is deleted again on any exception, so callers check isFile() to learn whether the
     * copy worked. A null apkFile does nothing.
     */
    static void getThorRealApkFile(File apkFile, File realApkFile) {
        if (apkFile != null) {
            RandomAccessFile randomFile = null;
            FileOutputStream fio = null;
            try {
                if (realApkFile.exists()) {
                    realApkFile.delete();
                }

                // open the apk file
                randomFile = new RandomAccessFile(apkFile, "r");
                fio = new FileOutputStream(realApkFile);

                // skip 256bytes
                randomFile.seek(256);
                byte[] temp = new byte[4096];
                int readSz = -1;
                // Copies until read returns -1 at end of file, writing only the bytes actually
                // read on each pass.
                while ((readSz = randomFile.read(temp)) >= 0) {
                    fio.write(temp, 0, readSz);
                }

            } catch (Exception e) {
                Logger.error(e);
                realApkFile.delete();
            } finally {
                // Both files are closed on success and failure alike: the output quietly, the
                // input with any close error logged.
                AppUtils.closeQuietly(fio);
                if (randomFile != null) {
                    try {
                        randomFile.close();
                    } catch (IOException e) {
                        Logger.error(e);
                    }
                }
            }
        }
    }
}
