/*
 * Serves installation records (package name and signature) to other apps through a read-only
 * content provider. query matches the URI against a static matcher. For the list URI it first
 * answers with one row for the host package when the selection text or any selection argument
 * names it. Otherwise it asks AppInstallationInfoBiz for matching records and copies them into a
 * two-column MatrixCursor. A static verify-mode flag, shared by every instance in the process,
 * overrides all of this with one fixed row. Writes change nothing, and the nested list-backed
 * Cursor exposes the same two columns.
 */
package com.mi.dlabs.vr.commonbiz.app.contentprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.app.biz.AppInstallationInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.data.AppInstallationInfo;

import java.util.List;

public class AppInstallationInfoContentProvider extends ContentProvider {
    /**
     * CONTENT_URI and both matcher patterns are built from this authority, so changing it changes
     * every URI the provider answers.
     */
    private static final String AUTHORITY = "com.mi.dlabs.vr.thorbiz.app.contentprovider";
    /**
     * MIME types that getType returns for the list URI and the numeric item URI respectively.
     */
    private static final String INSTALLATION_LIST_TYPE = "vnd.android.cursor.dir/installation";
    private static final String INSTALLATION_ITEM_TYPE = "vnd.android.cursor.item/installation";
    /**
     * List URI; appending "/<number>" gives the item form, which query matches but answers with
     * null outside verify mode.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
            + "installation_info");
    /**
     * Unmatched URIs give NO_MATCH (-1), which hits no case in either switch, so query returns
     * null and getType returns "".
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int CODE_INSTALLATION_LIST = 1;
    private static final int CODE_INSTALLATION_ITEM = 2;

    /**
     * Static, so it affects every later query on every instance until it is set back to false,
     * whatever the URI or selection.
     */
    public static void setIsVerifyMode(boolean isVerifyMode) {
        sIsVerifyMode = isVerifyMode;
    }

    private static boolean sIsVerifyMode = false;

    static {
        // installation list
        sURIMatcher.addURI(AUTHORITY, "installation_info", CODE_INSTALLATION_LIST);
        // item
        sURIMatcher.addURI(AUTHORITY, "installation_info" + "/#",
                CODE_INSTALLATION_ITEM);
    }


    /**
     * The DAO singletons in this package capture AppContextHolder.getContext() once when their
     * classes load, so the holder is filled here before any query can lead to them; returning true
     * reports a successful start.
     */
    @Override
    public boolean onCreate() {
        // Logs whether the holder was still empty before this provider filled it.
        Log.i("THOR", "GlobalData.app() == null is " + (AppContextHolder.getContext() == null));
        AppContextHolder.init(getContext().getApplicationContext());
        return true;

    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Logger.log("AppInstallationInfoContentProvider query selection=" + selection);
        // Stays null for item URIs, unmatched URIs and a null list from the biz layer, so callers
        // get null rather than an empty cursor in those cases.
        MatrixCursor cursor = null;

        // Verify mode ignores uri, projection, selection and sort order and always yields the
        // single row below.
        if (sIsVerifyMode) {
            Logger.log("AppInstallationInfoContentProvider is verifymode");
            // The projection is never applied; every cursor built here has exactly the columns
            // packageName and signature.
            cursor = new MatrixCursor(new String[]{"packageName", "signature"}, 1);
            cursor.addRow(new String[]{"super", "super"});
        } else {
            switch (sURIMatcher.match(uri)) {
                case CODE_INSTALLATION_LIST:
                    // the own package is always reported as installed
                    if(selection != null){
                        // contains is a plain substring test on the raw selection text: with host
                        // package "a.b", a selection of "packageName = 'a.b.c'" also counts as
                        // naming the host.
                        String pkgName = AppContextHolder.getContext().getPackageName();
                        boolean isSelfPkg = selection.contains(pkgName);
                        // Arguments are compared exactly, so selection "packageName=?" with args
                        // {"a.b"} matches host "a.b" but args {"a.b.c"} does not.
                        if(!isSelfPkg && selectionArgs != null){
                            for (String selectionArg : selectionArgs) {
                                if(pkgName.equals(selectionArg)) {
                                    isSelfPkg = true;
                                    break;
                                }
                            }
                        }
                        if(isSelfPkg){
                            // The host row carries the package name in both columns and is
                            // returned at once, without consulting the biz layer.
                            cursor = new MatrixCursor(new String[]{"packageName", "signature"}, 1);
                            cursor.addRow(new String[]{pkgName, pkgName});
                            return cursor;
                        }
                    }
                    // Selection, arguments and sort order are passed through unchanged; only the
                    // projection is dropped.
                    List<AppInstallationInfo> dataList = AppInstallationInfoBiz.getAppInstallationInfo(selection, selectionArgs, sortOrder);
                    if (dataList != null) {
                        // Capacity equals the list size; an empty list still gives an empty cursor
                        // rather than null.
                        cursor = new MatrixCursor(new String[]{"packageName", "signature"}, dataList.size());
                        for (AppInstallationInfo appInstallationInfo : dataList) {
                            // Each record becomes one row, with values in column order
                            // packageName, then signature.
                            cursor.addRow(new String[]{appInstallationInfo.getPackageName(), appInstallationInfo.getSignature()});
                        }
                    }
                    break;
                case CODE_INSTALLATION_ITEM:
                    break;
            }
        }

        return cursor;
    }


    @Nullable
    @Override
    public String getType(Uri uri) {
        // Starts as "" so an unmatched URI yields an empty string, not null.
        String type = "";

        switch (sURIMatcher.match(uri)) {
            case CODE_INSTALLATION_LIST:
                type = INSTALLATION_LIST_TYPE;
                break;
            case CODE_INSTALLATION_ITEM:
                type = INSTALLATION_ITEM_TYPE;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Writes through this provider store nothing: insert gives null, and delete and update below
     * report zero affected rows.
     */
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
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    /**
     * Read-only cursor over a list of installation records with the fixed columns packageName and
     * signature. Only getString reads the data. Observer, notification and extras calls do
     * nothing, so no change is ever signalled.
     */
    static class CustomCursor implements Cursor {

        /**
         * May be null, in which case getCount reports 0.
         */
        private List<AppInstallationInfo> mData;
        /**
         * Runs from -1 (before first) to getCount() (after last); moveToPosition keeps it in that
         * range.
         */
        protected int mPos;
        protected boolean mClosed;

        /**
         * Called by moveToPosition only when the position actually changes; returning false would
         * reset mPos to -1. Here every move is accepted.
         */
        public boolean onMove(int oldPosition, int newPosition) {
            return true;
        }

        public CustomCursor(List<AppInstallationInfo> data) {
            mData = data;
            mPos = -1;
        }


        @Override
        public int getCount() {
            return (mData == null) ? 0 : mData.size();
        }

        @Override
        public int getPosition() {
            return mPos;
        }

        @Override
        public boolean move(int offset) {
            return this.moveToPosition(mPos + offset);
        }

        /**
         * With three items: moveToPosition(5) sets mPos to 3 and returns false, moveToPosition(-2)
         * sets -1 and returns false, and moveToPosition(1) from -1 passes through onMove and sets
         * 1.
         */
        @Override
        public boolean moveToPosition(int position) {
            // Make sure position isn't past the end of the cursor
            final int count = getCount();
            if (position >= count) {
                mPos = count;
                return false;
            }

            // Make sure position isn't before the beginning of the cursor
            if (position < 0) {
                mPos = -1;
                return false;
            }

            // Check for no-op moves, and skip the rest of the work for them
            if (position == mPos) {
                return true;
            }
            final boolean result = onMove(mPos, position);
            if (!result) {
                mPos = -1;
            } else {
                mPos = position;
            }
            return result;
        }

        @Override
        public boolean moveToFirst() {
            return moveToPosition(0);
        }

        @Override
        public boolean moveToLast() {
            // On an empty list this asks for position -1, which lands before-first and returns
            // false.
            return moveToPosition(getCount() - 1);
        }

        @Override
        public boolean moveToNext() {
            return moveToPosition(mPos + 1);
        }

        @Override
        public boolean moveToPrevious() {
            return moveToPosition(mPos - 1);
        }

        @Override
        public boolean isFirst() {
            return mPos == 0 && getCount() != 0;
        }

        @Override
        public boolean isLast() {
            int cnt = getCount();
            return mPos == (cnt - 1) && cnt != 0;
        }

        @Override
        public boolean isBeforeFirst() {
            // An empty cursor reports both before-first and after-last, whatever mPos holds.
            return getCount() == 0 || mPos == -1;
        }

        @Override
        public boolean isAfterLast() {
            return getCount() == 0 || mPos == getCount();
        }

        @Override
        public int getColumnIndex(String columnName) {
            // Matching ignores case, so "PACKAGENAME" finds index 0; an unknown name gives -1.
            final String names[] = getColumnNames();
            int i = 0;
            for (final int len = names.length; i < len; i++) {
                if (names[i].equalsIgnoreCase(columnName)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getColumnIndexOrThrow(String columnName) {
            final int index = getColumnIndex(columnName);
            if (index < 0) {
                throw new IllegalArgumentException("column '" + columnName + "' does not exist");
            }
            return index;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return getColumnNames()[columnIndex];
        }

        @Override
        public String[] getColumnNames() {
            // A new array is built on each call, so a caller editing the result cannot alter the
            // columns seen by later calls.
            return new String[]{"packageName", "signature"};
        }

        @Override
        public int getColumnCount() {
            return getColumnNames().length;
        }

        @Override
        public byte[] getBlob(int columnIndex) {
            // Blob and numeric getters ignore the column and row: blobs are empty, numbers are 0,
            // getType says string and isNull says false.
            return new byte[0];
        }

        @Override
        public String getString(int columnIndex) {
            // mPos >= 0 rules out the before-first position; any column index other than 0 or 1
            // returns null.
            if (getCount() > 0 && mPos >= 0) {
                AppInstallationInfo iai = mData.get(mPos);
                if (columnIndex == 0) {
                    return iai.getPackageName();
                } else if (columnIndex == 1) {
                    return iai.getSignature();
                }
            }
            return null;
        }

        @Override
        public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
            // Reuses buffer.data when it is long enough, otherwise replaces it. Copying "a.b" into
            // an 8-char buffer writes 3 chars and sets sizeCopied to 3, leaving the rest
            // unchanged. A null string sets sizeCopied to 0.
            final String result = getString(columnIndex);
            if (result != null) {
                char[] data = buffer.data;
                if (data == null || data.length < result.length()) {
                    buffer.data = result.toCharArray();
                } else {
                    result.getChars(0, result.length(), data, 0);
                }
                buffer.sizeCopied = result.length();
            } else {
                buffer.sizeCopied = 0;
            }
        }

        @Override
        public short getShort(int columnIndex) {
            return 0;
        }

        @Override
        public int getInt(int columnIndex) {
            return 0;
        }

        @Override
        public long getLong(int columnIndex) {
            return 0;
        }

        @Override
        public float getFloat(int columnIndex) {
            return 0;
        }

        @Override
        public double getDouble(int columnIndex) {
            return 0;
        }

        @Override
        public int getType(int columnIndex) {
            return Cursor.FIELD_TYPE_STRING;
        }

        @Override
        public boolean isNull(int columnIndex) {
            return false;
        }

        @Override
        public void deactivate() {

        }

        @Override
        public boolean requery() {
            return false;
        }

        @Override
        public void close() {
            // Only sets the flag that isClosed reports; the list is kept, and the cursor's reads
            // and moves do not check the flag.
            mClosed = true;
        }

        @Override
        public boolean isClosed() {
            return mClosed;
        }

        @Override
        public void registerContentObserver(ContentObserver observer) {

        }

        @Override
        public void unregisterContentObserver(ContentObserver observer) {

        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void setNotificationUri(ContentResolver cr, Uri uri) {

        }

        @Override
        public Uri getNotificationUri() {
            return null;
        }

        @Override
        public boolean getWantsAllOnMoveCalls() {
            return false;
        }

        @Override
        public Bundle getExtras() {
            return null;
        }

        @Override
        public Bundle respond(Bundle extras) {
            return null;
        }

        @Override
        public void setExtras(Bundle extras) {
        }
    }

}
