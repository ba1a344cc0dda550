/*
 * Reports, through a content provider, which kind of host package this app is. A query on the
 * platform path returns a cursor with one row and one column holding 0, 1 or 2. onCreate must run
 * before any query, because query reads the package name from the context it hands to
 * AppContextHolder. Insert, delete and update do nothing, and any other URI gets a null cursor.
 */
package com.mi.dlabs.vr.appsdkservice.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;

public class AppSdkProvider extends ContentProvider {
    /**
     * Matches only the platform path under the provider.state authority to MATCHER_PLATFORM; every
     * other URI matches NO_MATCH and takes the default branches.
     */
    private static final UriMatcher uriMatcher;
    private static final int MATCHER_PLATFORM = 1;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.mi.dlabs.vr.appsdkservice.provider.state", "platform", MATCHER_PLATFORM);
    }

    @Override
    public boolean onCreate() {
        // Logs whether AppContextHolder was still empty before the init call below.
        Log.i("AppSdkProvider ", "GlobalData.app() == null is " + (AppContextHolder.getContext() == null));

        // Stores the application context rather than the provider's own, and query reads the
        // package name from it.
        AppContextHolder.init(getContext().getApplicationContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.i("AppSdkProvider ", "query");

        MatrixCursor matrixCursor = null;
        switch (uriMatcher.match(uri)) {
            case MATCHER_PLATFORM:
                // 0 means neither AppHelper check matched. The first check is tried first, so a
                // name that passes both checks gives 1.
                int pkgType = 0;
                String pkgName = AppContextHolder.getContext().getPackageName();
                if (AppHelper.isThorPackage(pkgName)) {
                    pkgType = 1;
                } else if (AppHelper.isIronmanPackage(pkgName)) {
                    pkgType = 2;
                }
                Log.i("AppSdkProvider ", "platform uri matched, result=" + pkgType);

                // Uses one column named value with capacity for one row, so callers read an
                // Integer at column 0 of row 0.
                matrixCursor = new MatrixCursor((new String[]{"value"}), 1);
                matrixCursor.addRow(new Object[]{pkgType});
                break;
            default:
                break;
        }
        // Null for unmatched URIs, so callers must handle a null cursor.
        return matrixCursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        String type = "";
        switch (uriMatcher.match(uri)) {
            case MATCHER_PLATFORM:
                type = "vnd.android.cursor.dir/com.mi.dlabs.vr.appsdkservice.provider.state.platform";
                break;
            default:
                break;
        }
        return type;
    }

    @Nullable
    @Override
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
}
