package com.mi.dlabs.component.downloadmanager;

/**
 * Columns and values of the downloads table. The status values are those of
 * android.app.DownloadManager; a paused download gives its cause in the reason column, a failed
 * one the HTTP status code or one of the ERROR_ values.
 */
final class Downloads {

    static final String PATH = "my_downloads";
    static final String TABLE = "downloads";

    static final String COLUMN_ID = "_id";
    /** The http(s) URL to fetch. */
    static final String COLUMN_URI = "uri";
    /** file:// uri of the file the download is written to. */
    static final String COLUMN_LOCAL_URI = "local_uri";
    static final String COLUMN_TITLE = "title";
    /** 1 to show the download's progress notification while it runs. */
    static final String COLUMN_VISIBLE = "is_visible_in_downloads_ui";
    /** Package that receives the broadcasts about the download. */
    static final String COLUMN_PACKAGE = "notificationpackage";
    static final String COLUMN_STATUS = "status";
    static final String COLUMN_REASON = "reason";
    static final String COLUMN_BYTES_SO_FAR = "bytes_so_far";
    /** -1 while the size is unknown. */
    static final String COLUMN_TOTAL_SIZE = "total_size";
    static final String COLUMN_LAST_MODIFIED = "last_modified_timestamp";

    /** Waiting for the service to run it. */
    static final int STATUS_PENDING = 1;
    static final int STATUS_RUNNING = 2;
    static final int STATUS_PAUSED = 4;
    static final int STATUS_SUCCESSFUL = 8;
    static final int STATUS_FAILED = 16;

    static final int PAUSED_WAITING_FOR_NETWORK = 2;
    static final int PAUSED_INSUFFICIENT_SPACE = 4;
    /** Enqueued but not started yet, or paused by the app. */
    static final int PAUSED_BY_APP = 6;

    static final int ERROR_FILE_ERROR = 1001;
    static final int ERROR_HTTP_DATA_ERROR = 1004;

    static final String ACTION_DOWNLOAD_COMPLETE = "com.mi.dlabs.downloads.intent.action.DOWNLOAD_COMPLETE";
    static final String ACTION_PAUSE_DUE_TO_INSUFFICIENT_SPACE =
            "com.mi.dlabs.downloads.intent.action.PAUSE_DUE_TO_INSUFFICIENT_SPACE";
    static final String ACTION_DOWNLOADING_ENOSPC = "com.mi.dlabs.downloads.intent.action.DOWNLOADING_ENOSPC";
    static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

    private Downloads() {
    }

    /**
     * "_id IN (?,?,...)" with one placeholder per id; see {@link #idArgs(long[])}.
     */
    static String idSelection(long[] ids) {
        StringBuilder sb = new StringBuilder(COLUMN_ID).append(" IN (");
        for (int i = 0; i < ids.length; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(')').toString();
    }

    static String[] idArgs(long[] ids) {
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        return args;
    }

    /**
     * Joins two argument arrays, either of which may be null.
     */
    static String[] concat(String[] first, String[] second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        String[] all = new String[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
