package com.mi.dlabs.vr.commonbiz.download;

import android.content.Context;
import android.text.TextUtils;

import com.mi.dlabs.component.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Downloads one url into a file on the calling thread, and builds the query strings of such urls.
 */
public final class Downloader {

    /** DownloadError.code of a download that failed. */
    private static final int CODE_FAILED = 1;
    /** DownloadError.code of a download that completed. */
    private static final int CODE_COMPLETED = 3;

    private static String userAgent;

    private Downloader() {
    }

    /** Sets the name sent as User-Agent with every download. */
    public static void init(String name) {
        userAgent = name;
    }

    /** "name=value" pairs, sorted by name, URL-encoded and joined with "&"; "" for none. */
    public static String buildQueryString(List<NameValuePair> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        List<NameValuePair> sorted = new ArrayList<>(params);
        Collections.sort(sorted, new NameValueComparator());
        StringBuilder builder = new StringBuilder();
        try {
            for (NameValuePair param : sorted) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    /** Appends the query to the url after "?", or after "&" when the url has a query already. */
    public static String appendQueryString(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? '?' : '&') + query;
    }

    /**
     * Downloads url into target, telling the listener the progress and then onCompleted or
     * onFailed. With deleteOnFailure, the target is deleted when the download fails. md5 and resume
     * are not used: every caller passes "" and false.
     */
    public static DownloadError download(Context context, String url, String md5, File target,
                                         DownloadListener listener, boolean resume, boolean deleteOnFailure) {
        HttpURLConnection connection = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return fail(target, listener, deleteOnFailure, status, null);
            }
            long downloaded = 0;
            long length = connection.getContentLength();
            long total = length < 0 ? -1 : length;
            InputStream in = new StopOnEofInputStream(connection.getInputStream());
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    if (listener != null) {
                        listener.onDownloaded(downloaded, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (listener != null) {
                listener.onCompleted(target.getAbsolutePath());
            }
            return new DownloadError(0, CODE_COMPLETED, status, null);
        } catch (Exception e) {
            Logger.error("Downloader download failed: " + url, e);
            return fail(target, listener, deleteOnFailure, 0, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static DownloadError fail(File target, DownloadListener listener, boolean deleteOnFailure,
                                      int status, Exception exception) {
        if (deleteOnFailure && target.exists()) {
            target.delete();
        }
        if (listener != null) {
            listener.onFailed();
        }
        return new DownloadError(0, CODE_FAILED, status, exception);
    }
}
