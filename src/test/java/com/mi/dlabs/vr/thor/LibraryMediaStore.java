/*
 * Stands in for the platform media store as a content provider over one in-memory SQLite table
 * named video. setUp registers it under the media authority, and onCreate builds the table. A
 * scan_file call turns one file on disk into a row and returns its content Uri. Query, insert,
 * delete and update pass straight to that table.
 */
package com.mi.dlabs.vr.thor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The phone's part in the local video job: the system's media store (authority "media"), which
 * Robolectric does not have. Its scanner ("scan_file", as MediaScannerConnection calls it) records
 * a video file with its size, folder and time; its video table answers queries as the platform's
 * does (the caller's selection, arguments and order over the same column names).
 */
public class LibraryMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers the media store for this run. */
    public static void setUp() {
        Robolectric.setupContentProvider(LibraryMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so every row is lost along with the provider
        // instance.
        db = SQLiteDatabase.create(null);
        // _data is UNIQUE, so scanning the same path again hits the conflict that CONFLICT_REPLACE
        // resolves by replacing the row, which then gets a fresh _id.
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, title TEXT,"
                + " mime_type TEXT, _display_name TEXT, _size INTEGER, duration INTEGER, date_modified INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // Any other method, a null argument or a path that is not a regular file returns the empty
        // bundle.
        if ("scan_file".equals(method) && arg != null) {
            File file = new File(arg);
            if (file.isFile()) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                // dot > 0 strips the extension, so "clip.mp4" gives "clip", while ".hidden" keeps
                // its whole name.
                values.put("title", dot > 0 ? name.substring(0, dot) : name);
                values.put("mime_type", "video/*");
                values.put("_display_name", name);
                values.put("_size", file.length());
                values.put("duration", 0);
                // Milliseconds become seconds, so 1500000 ms is stored as 1500.
                values.put("date_modified", file.lastModified() / 1000);
                // Files in the same folder share the hash of its path, which may be negative.
                values.put("bucket_id", file.getParent().hashCode());
                values.put("bucket_display_name", file.getParentFile().getName());
                long id = db.insertWithOnConflict("video", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // The caller reads the new row's Uri under EXTRA_STREAM.
                out.putParcelable(Intent.EXTRA_STREAM,
                        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id));
            }
        }
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so every query reads the single video table.
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "video/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("video", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("video", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("video", values, selection, selectionArgs);
    }
}
