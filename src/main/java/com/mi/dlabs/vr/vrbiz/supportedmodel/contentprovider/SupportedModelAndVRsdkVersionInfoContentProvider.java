/*
 * Answers cross-process yes/no questions about the running device model (Build.MODEL), and each
 * matched query returns a one-column "result" cursor holding 1 or 0. One URI checks a minimum VR
 * SDK version, one checks ATW support and one checks whether scanning starts from the right. Each
 * check first scans a built-in table case-insensitively and, on no hit, falls back to a
 * comma-separated model list read from SupportedModelRealmCache under "LIST_2_ALL", "ATW" or
 * "SCAN_FROM_RIGHT". AppHelper.isForceSupported() overrides everything with 1. The provider is
 * read-only: insert returns null, while delete and update return 0 without changing anything.
 */
package com.mi.dlabs.vr.vrbiz.supportedmodel.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.vrbiz.supportedmodel.SupportedModelRealmCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 跨进程查询当前机型是否支持指定的VR SDK版本、ATW以及扫码方向
 */

public class SupportedModelAndVRsdkVersionInfoContentProvider extends ContentProvider {
    /**
     * A URI is matched only when it has this authority plus one of the three table paths; anything
     * else gets NO_MATCH.
     */
    private static final String AUTHORITY = "com.mi.dlabs.vr.thorbiz.contentprovider.supported_model_vrsdk_version";
    private static final int CODE_SUPPORTED_MODEL_VERSION_INFO = 1;
    private static final int CODE_SUPPORTED_ATW_INFO = 2;
    private static final int CODE_SCAN_DIRECTION_INFO = 3;
    /**
     * Looked up by iterating with equalsIgnoreCase rather than get(), so the casing of keys and of
     * Build.MODEL does not matter.
     */
    private static final HashMap<String, Integer> MODEL_TO_VERSION = new HashMap();
    private static final List<String> ATW_LIST = new ArrayList();
    private static final List<String> SCAN_FROM_RIGHT_LIST = new ArrayList();
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    // table name
    private static final String SUPPORTED_MODEL_VERSION_TABLE = "supported_model_version_info";
    private static final String SUPPORTED_ATW_TABLE = "supported_atw_info";
    private static final String SCAN_DIRECTION_TABLE = "scan_direction_info";
    /**
     * MIME prefix for a cursor of multiple rows; getType appends a single suffix shared by all
     * three tables.
     */
    private static final String TABLE_TYPE = "vnd.android.cursor.dir/";
    static {
        MATCHER.addURI(AUTHORITY, SUPPORTED_MODEL_VERSION_TABLE, CODE_SUPPORTED_MODEL_VERSION_INFO);
        MATCHER.addURI(AUTHORITY, SUPPORTED_ATW_TABLE, CODE_SUPPORTED_ATW_INFO);
        MATCHER.addURI(AUTHORITY, SCAN_DIRECTION_TABLE, CODE_SCAN_DIRECTION_INFO);
        // The value is the lowest accepted version for the model. With all values 0, case 1
        // answers 1 unless CommonUtils.parseIntOrDefault returns a negative number.
        MODEL_TO_VERSION.put("MI 5", 0);
        MODEL_TO_VERSION.put("MI 5s", 0);
        MODEL_TO_VERSION.put("MI Note 2", 0);
        MODEL_TO_VERSION.put("MI 5s Plus", 0);
        MODEL_TO_VERSION.put("sagit", 0);
        MODEL_TO_VERSION.put("MI 6", 0);
        MODEL_TO_VERSION.put("centaur", 0);
        ATW_LIST.add("MI 5");
        ATW_LIST.add("MI 5s");
        ATW_LIST.add("MI Note 2");
        ATW_LIST.add("MI 5s Plus");
        ATW_LIST.add("Redmi Pro");
        ATW_LIST.add("Redmi Note 4");
        ATW_LIST.add("sagit");
        ATW_LIST.add("MI 6");
        ATW_LIST.add("centaur");
        SCAN_FROM_RIGHT_LIST.add("Redmi Pro");
        SCAN_FROM_RIGHT_LIST.add("centaur");
    }

    @Override
    public boolean onCreate() {
        Log.i("THOR", "GlobalData.app() == null is " + (AppContextHolder.getContext()==null));
        // Must run before any query, because SupportedModelRealmCache reads
        // AppContextHolder.getContext() when its instance is first built inside containsModel.
        AppContextHolder.init(getContext().getApplicationContext());
        return true;
    }

    @Override
    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.log("SupportedModelAndVRsdkVersionInfoContentProvider query");
        MatrixCursor cursor = null;
        // Checked before URI matching, so a forced device gets 1 even for a URI that matches no
        // table.
        if (AppHelper.isForceSupported()) {
            cursor = new MatrixCursor(new String[]{"result"}, 1);
            cursor.addRow(new Object[]{1});
        } else {
            String model = Build.MODEL;
            matchSwitch:
            switch (MATCHER.match(uri)) {
                case 1:
                    // Missing or extra selection arguments also leave cursor null rather than
                    // returning 0.
                    if (selectionArgs == null) {
                        Logger.log("SupportedModelAndVRsdkVersionInfoContentProvider selectionArgs==null ");
                    } else if (selectionArgs.length != 1) {
                        Logger.log("SupportedModelAndVRsdkVersionInfoContentProvider selectionArgs.length != 1");
                    } else {
                        // The do-while leaves only when a key equals the model; running out of
                        // entries takes the fallback branch inside the loop instead.
                        Iterator iterator = MODEL_TO_VERSION.entrySet().iterator();
                        String key;
                        Integer value;
                        do {
                            if (!iterator.hasNext()) {
                                // A model found in the stored "LIST_2_ALL" list gets 1 without its
                                // version being compared with selectionArgs[0].
                                if (containsModel("LIST_2_ALL", model)) {
                                    Logger.log("SupportedModelAndVRsdkVersionInfoContentProvider MODEL_TO_VERSION contains");
                                    cursor = new MatrixCursor(new String[]{"result"}, 1);
                                    cursor.addRow(new Object[]{1});
                                } else {
                                    Logger.log("SupportedModelAndVRsdkVersionInfoContentProvider MODEL_TO_VERSION not contains");
                                    cursor = new MatrixCursor(new String[]{"result"}, 1);
                                    cursor.addRow(new Object[]{0});
                                }
                                // The labelled break leaves the whole switch, skipping the version
                                // comparison that follows the loop.
                                break matchSwitch;
                            }

                            Map.Entry<String, Integer> entry = (Map.Entry) iterator.next();
                            key = entry.getKey();
                            value = entry.getValue();
                        } while (!key.equalsIgnoreCase(model));

                        // Example: with a stored 0, CommonUtils.parseIntOrDefault giving 3 yields 1 and
                        // giving -1 yields 0.
                        boolean yes = value <= CommonUtils.parseIntOrDefault(selectionArgs[0], -1);

                        // Reached only when a table key matched the model, with yes computed from
                        // that key's stored minimum.
                        Logger.log("SupportedModelAndVRsdkVersionInfoContentProvider MODEL_TO_VERSION contains");
                        cursor = new MatrixCursor(new String[]{"result"}, 1);
                        cursor.addRow(new Object[]{yes ? 1 : 0});
                    }
                    break;
                case 2:
                    // Same scan as case 1 without a version: a match in ATW_LIST gives 1,
                    // otherwise the stored "ATW" list decides.
                    Iterator atwlistIterator = ATW_LIST.iterator();
                    do {
                        if (!atwlistIterator.hasNext()) {
                            if (containsModel("ATW", model)) {
                                Logger.log("SupportedModelAndVRsdkVersionInfoContentProvider support ATW");
                                cursor = new MatrixCursor(new String[]{"result"}, 1);
                                cursor.addRow(new Object[]{1});
                            } else {
                                Logger.log("SupportedModelAndVRsdkVersionInfoContentProvider not support ATW");
                                cursor = new MatrixCursor(new String[]{"result"}, 1);
                                cursor.addRow(new Object[]{0});
                            }
                            break matchSwitch;
                        }
                    } while (!((String) atwlistIterator.next()).equalsIgnoreCase(model));
                    // Reached only when an ATW_LIST entry matched the model.
                    Logger.log("SupportedModelAndVRsdkVersionInfoContentProvider support ATW");
                    cursor = new MatrixCursor(new String[]{"result"}, 1);
                    cursor.addRow(new Object[]{1});
                    break;
                case 3:
                    // 1 means scan from the right and 0 from the left, with SCAN_FROM_RIGHT_LIST
                    // tried before the stored "SCAN_FROM_RIGHT" list.
                    Iterator contant = SCAN_FROM_RIGHT_LIST.iterator();
                    do {
                        if (!contant.hasNext()) {
                            if (containsModel("SCAN_FROM_RIGHT", model)) {
                                Logger.log("SupportedModelAndVRsdkVersionInfoContentProvider scan from right");
                                cursor = new MatrixCursor(new String[]{"result"}, 1);
                                cursor.addRow(new Object[]{1});
                            } else {
                                Logger.log("SupportedModelAndVRsdkVersionInfoContentProvider scan from left");
                                cursor = new MatrixCursor(new String[]{"result"}, 1);
                                cursor.addRow(new Object[]{0});
                            }
                            break matchSwitch;
                        }
                    } while (!((String) contant.next()).equalsIgnoreCase(model));
                    Logger.log("SupportedModelAndVRsdkVersionInfoContentProvider scan from right");
                    cursor = new MatrixCursor(new String[]{"result"}, 1);
                    cursor.addRow(new Object[]{1});
            }
        }
        // Null when the URI is unmatched or case 1 received bad selection arguments; every other
        // path sets a one-row cursor.
        return cursor;
    }

    @Override
    @Nullable
    public String getType(Uri uri) {
        // All three URIs report the same MIME type, and an unmatched URI gets an empty string
        // instead of null.
        switch (MATCHER.match(uri)) {
            case 1:
            case 2:
            case 3:
                return TABLE_TYPE + "supported_model_vrsdk_version";
            default:
                return "";
        }
    }

    @Override
    @Nullable
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * 查询数据库中该key对应的逗号分隔机型列表，判断是否包含model
     */
    private static boolean containsModel(String atw, String model) {
        Logger.log("SupportedModelAndVRsdkVersionInfoContentProvider query db "+ atw);
        // queryValue gives null when the key is absent or the read fails, and TextUtils.isEmpty
        // treats that the same as an empty list.
        String list = SupportedModelRealmCache.getInstance().queryValue(atw);
        if (!TextUtils.isEmpty(list)) {
            // Items are not trimmed, so stored entries need no spaces around commas; for example
            // "MI 6,centaur" matches model "CENTAUR", but " centaur" would not.
            String[] split = list.split(",");

            String[] items = split;
            int count = split.length;

            for(int i = 0; i < count; ++i) {
                String item = items[i];
                if (item.equalsIgnoreCase(model)) {
                    return true;
                }
            }
        }
        return false;
    }
}
