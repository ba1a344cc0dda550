/*
 * Every provider method first rejects unknown uris through checkPath, then merges any row id in
 * the uri into the caller's selection through withRowId and withRowIdArg. Insert and update stamp
 * the last-modified column on a copy of the caller's values, and check the caller's own values for
 * a pending status before starting the service. Change notifications always go to the collection
 * uri built by baseUri, never to a row uri. The database opens through DatabaseHelper on the first
 * read or write, not in onCreate.
 */
package com.mi.dlabs.component.downloadmanager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the downloads table (downloads.db) for {@link DownloadManager} and
 * {@link DownloadService}. It serves content://authority/my_downloads and
 * content://authority/my_downloads/ID for whatever authority the manifest gives it. Making a row
 * pending starts the service, and deleting rows deletes their files.
 */
public class DownloadProvider extends ContentProvider {

    private static final String DATABASE_NAME = "downloads.db";
    private static final int DATABASE_VERSION = 1;

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        checkPath(uri);
        // A row uri such as my_downloads/7 narrows the caller's selection to _id=7, and the
        // collection uri leaves the selection as given.
        Cursor cursor = mHelper.getReadableDatabase().query(Downloads.TABLE, projection,
                withRowId(uri, selection), withRowIdArg(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        checkPath(uri);
        return hasRowId(uri) ? "vnd.android.cursor.item/download" : "vnd.android.cursor.dir/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkPath(uri);
        // A copy is made so that the caller's ContentValues gain no timestamp, and any
        // last-modified value the caller passed is overwritten.
        ContentValues row = new ContentValues(values);
        row.put(Downloads.COLUMN_LAST_MODIFIED, System.currentTimeMillis());
        long id = mHelper.getWritableDatabase().insert(Downloads.TABLE, null, row);
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert returns null without
        // notifying observers or starting the service.
        if (id <= 0) {
            return null;
        }
        notifyChange(uri);
        // A row inserted without a status column gets the table's paused default and does not
        // start the service.
        if (isPending(values)) {
            startService();
        }
        // baseUri drops any id in the request uri, so a new row with id 12 is returned as
        // my_downloads/12 even when the insert uri was my_downloads/5.
        return ContentUris.withAppendedId(baseUri(uri), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkPath(uri);
        ContentValues row = new ContentValues(values);
        row.put(Downloads.COLUMN_LAST_MODIFIED, System.currentTimeMillis());
        int count = mHelper.getWritableDatabase().update(Downloads.TABLE, row,
                withRowId(uri, selection), withRowIdArg(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
            // The service starts only when at least one row matched and the new values set the
            // status to pending, for example when a paused download is resumed.
            if (isPending(values)) {
                startService();
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkPath(uri);
        String where = withRowId(uri, selection);
        String[] whereArgs = withRowIdArg(uri, selectionArgs);
        SQLiteDatabase db = mHelper.getWritableDatabase();

        // The file paths must be read before the rows are deleted, because afterwards the query
        // would find nothing.
        List<String> files = new ArrayList<>();
        Cursor cursor = db.query(Downloads.TABLE, new String[]{Downloads.COLUMN_LOCAL_URI}, where, whereArgs,
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                files.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }

        int count = db.delete(Downloads.TABLE, where, whereArgs);
        // A task still writing one of these files sees its row gone at its next progress update
        // and deletes what it wrote after this.
        for (String localUri : files) {
            String path = localUri == null ? null : Uri.parse(localUri).getPath();
            if (path != null) {
                // The result of File.delete is ignored, so a file that is already missing does not
                // affect the returned row count.
                new File(path).delete();
            }
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private static void checkPath(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // my_downloads and my_downloads/42 pass, while my_downloads/abc, my_downloads/1/2 and any
        // other first segment throw.
        boolean valid = !segments.isEmpty() && Downloads.PATH.equals(segments.get(0))
                && (segments.size() == 1 || (segments.size() == 2 && TextUtils.isDigitsOnly(segments.get(1))));
        if (!valid) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    private static boolean hasRowId(Uri uri) {
        // This relies on checkPath having run, which guarantees that a second segment is a numeric
        // id.
        return uri.getPathSegments().size() == 2;
    }

    private static Uri baseUri(Uri uri) {
        // Only the scheme and authority of the request are kept, so my_downloads/42?x=1 becomes
        // my_downloads.
        return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority())
                .appendPath(Downloads.PATH).build();
    }

    /**
     * Narrows the selection to the row of an .../ID uri.
     */
    private static String withRowId(Uri uri, String selection) {
        if (!hasRowId(uri)) {
            return selection;
        }
        String byId = Downloads.COLUMN_ID + "=?";
        // The parentheses keep an OR in the caller's selection inside the id filter: "status=1 OR
        // status=2" becomes "(status=1 OR status=2) AND _id=?".
        return TextUtils.isEmpty(selection) ? byId : "(" + selection + ") AND " + byId;
    }

    private static String[] withRowIdArg(Uri uri, String[] selectionArgs) {
        if (!hasRowId(uri)) {
            return selectionArgs;
        }
        // The id goes last because its placeholder is the last one in the selection that withRowId
        // builds.
        return Downloads.concat(selectionArgs, new String[]{uri.getPathSegments().get(1)});
    }

    private static boolean isPending(ContentValues values) {
        Integer status = values.getAsInteger(Downloads.COLUMN_STATUS);
        // getAsInteger returns null when the status column is absent or cannot be converted, and
        // both cases count as not pending.
        return status != null && status == Downloads.STATUS_PENDING;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(baseUri(uri), null);
    }

    private void startService() {
        Context context = getContext();
        context.startService(new Intent(context, DownloadService.class));
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // New rows default to paused status, no reason, zero bytes written and a total size of
            // -1.
            db.execSQL("CREATE TABLE " + Downloads.TABLE + " ("
                    + Downloads.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Downloads.COLUMN_URI + " TEXT, "
                    + Downloads.COLUMN_LOCAL_URI + " TEXT, "
                    + Downloads.COLUMN_TITLE + " TEXT, "
                    + Downloads.COLUMN_VISIBLE + " INTEGER NOT NULL DEFAULT 1, "
                    + Downloads.COLUMN_PACKAGE + " TEXT, "
                    + Downloads.COLUMN_STATUS + " INTEGER NOT NULL DEFAULT " + Downloads.STATUS_PAUSED + ", "
                    + Downloads.COLUMN_REASON + " INTEGER NOT NULL DEFAULT 0, "
                    + Downloads.COLUMN_BYTES_SO_FAR + " INTEGER NOT NULL DEFAULT 0, "
                    + Downloads.COLUMN_TOTAL_SIZE + " INTEGER NOT NULL DEFAULT -1, "
                    + Downloads.COLUMN_LAST_MODIFIED + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }
}
