/*
 * Exposes app settings to other processes through one content URI path, settings_info. Each
 * operation names its setting key in selectionArgs[0], or in a "key" value for insert, and reads
 * or writes it through SettingsPreferences. Query, insert and update map the key NotDisturb, in
 * any letter case, to the boolean key_settings_not_disturb_p. onCreate initializes
 * AppContextHolder from the provider's context, which every operation then uses to reach the
 * preferences.
 */
package com.mi.dlabs.vr.vrbiz.settings.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;

/**
 * <pre>
 *     desc:系统设置content provider
 * </pre>
 */

public class SettingsInfoContentProvider extends ContentProvider {
    /**
     * Match code returned by uriMatcher for the settings_info path. Any other URI yields NO_MATCH.
     */
    private static final int SETTINGS_INFO = 1;
    public SettingsInfoContentProvider(){

    }
    private static final UriMatcher uriMatcher;

    static {
        Uri.parse("content://com.mi.dlabs.vr.thorbiz.app.contentprovider.settings/settings_info");
        // Only the settings authority with path settings_info is recognized. Every other URI falls
        // to the default or no-op branches.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.mi.dlabs.vr.thorbiz.app.contentprovider.settings", "settings_info", SETTINGS_INFO);

    }


    @Override
    public boolean onCreate() {
        // Logs whether the context holder was already set before this provider initializes it.
        Log.i("THOR","GlobalData.app() == null is " + (AppContextHolder.getContext() == null));
        AppContextHolder.init(getContext().getApplicationContext());
        return true;
    }

    /**
     * Returns a one-row cursor with columns key and value. It returns null for a null or unmatched
     * URI, a selection without "?", no selectionArgs or an empty first argument. Only
     * selectionArgs[0] is used, and the selection text is never parsed. Example: selection "key=?"
     * with args {"notdisturb"} gives a row whose key column is "notdisturb" and whose value is the
     * text form of the boolean read with default true.
     */
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.log("ThorSettingsInfoContentProvider query selection=" + selection);
        if(uri == null){
            return  null;
        }
        String key = "";
        switch (uriMatcher.match(uri)){
            case SETTINGS_INFO:
                if(selection == null || ! selection.contains("?")){
                    Logger.log("ThorSettingsInfoContentProvider query selection is invalid");
                    return null;
                }
                if(selectionArgs == null || selectionArgs.length <= 0){
                    Logger.log("ThorSettingsInfoContentProvider query selectionArgs is empty");
                    return null;
                }
                key =  selectionArgs[0];
                if(TextUtils.isEmpty(key)){
                    return null;
                }
                //获取查询的值
                String value = "";
                if( !TextUtils.isEmpty(key)) {
                    if( "NotDisturb".equalsIgnoreCase(key)) {
                        // The boolean setting is read with default true and turned into text by
                        // String.valueOf.
                        value = String.valueOf(SettingsPreferences.getSetting(AppContextHolder.getContext(), "key_settings_not_disturb_p", true));
                    } else {
                        // Other keys are read as strings, with an empty-string default.
                        value = SettingsPreferences.getSetting(AppContextHolder.getContext(), key, "");
                    }
                } else {
                    value = "";
                }
                MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"}, 1);
                // The key column echoes the caller's argument as given, so a case variant of
                // NotDisturb comes back unchanged.
                cursor.addRow(new Object[]{selectionArgs[0], value});
                return cursor;
        }

        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Unmatched URIs get an empty string rather than null.
        switch (uriMatcher.match(uri)) {
            case SETTINGS_INFO:
                return "vnd.android.cursor.dir/settings";
            default:
                return "";
        }
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.log("ThorSettingsInfoContentProvider insert values=" + values);
        if(uri == null || values == null){
            return uri;
        }
        switch (uriMatcher.match(uri)) {
            case SETTINGS_INFO:
                if(values.containsKey("key")) {
                    setSetting(values.getAsString("key"), values.getAsString("value"));
                }
                break;
        }
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.log("ThorSettingsInfoContentProvider delete selection=" + selection);
        if(uri == null){
            return  0;
        }
        int res = 0;
        switch (uriMatcher.match(uri)){
            case SETTINGS_INFO:
                if(selection == null || ! selection.contains("?")){
                    Logger.log("ThorSettingsInfoContentProvider delete selection is invalid");
                    return res;
                }
                if(selectionArgs == null || selectionArgs.length <= 0){
                    Logger.log("ThorSettingsInfoContentProvider delete selectionArgs is empty");
                    return res;
                }
                String key =  selectionArgs[0];
                if( !TextUtils.isEmpty(key)) {
                    SettingsPreferences.removeSetting(AppContextHolder.getContext(),key);
                    res = 1;
                }
                break;
        }
        return res;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.log("ThorSettingsInfoContentProvider update selection=" + selection);
        if(uri == null || values == null){
            return  0;
        }
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case SETTINGS_INFO:
                if(selection == null || ! selection.contains("?")){
                    Logger.log("ThorSettingsInfoContentProvider update selection is invalid");
                    return count;
                }
                if(selectionArgs == null || selectionArgs.length <= 0){
                    Logger.log("ThorSettingsInfoContentProvider update selectionArgs is empty");
                    return count;
                }
                String key = selectionArgs[0];
                String value = values.getAsString("value");

                count = setSetting(key, value);
        }
        return count;
    }

    /**
     * Shared by insert and update. NotDisturb, in any letter case, is stored as a boolean under
     * key_settings_not_disturb_p, with the text parsed by CommonUtils.parseBooleanOrDefault and
     * true as the fallback. Every other key is stored as the given string. An empty or null key
     * stores nothing and yields 0.
     */
    private static int setSetting(String key, String value) {
        int count = 0;
        if (!TextUtils.isEmpty(key)) {
            if ("NotDisturb".equalsIgnoreCase(key)) {
                SettingsPreferences.putSetting(AppContextHolder.getContext(), "key_settings_not_disturb_p", CommonUtils.parseBooleanOrDefault(value, true));
                count = 1;
            } else {
                SettingsPreferences.putSetting(AppContextHolder.getContext(), key, value);
                count = 1;
            }
        }
        return count;
    }
}
