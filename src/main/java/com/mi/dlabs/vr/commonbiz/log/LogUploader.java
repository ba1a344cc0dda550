/*
 * Collects the app's log files and feedback details and posts them as a signed form to a log
 * endpoint. uploadLogs can call packLogs to zip the log directory, together with a copy of the ANR
 * traces, into log.zip, and then hands that path and the message to postLogs. postLogs encodes the
 * zip and a JSON block of contact and device details, signs the fields with a digest, and sends
 * them synchronously through OkHttp. The whole path blocks on file and network work, so it has to
 * run off the Android main thread. IO and network failures are logged, not thrown: a failed zip
 * leaves the upload without a file, and a failed request returns false.
 */
package com.mi.dlabs.vr.commonbiz.log;

import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.codec.core.Encoder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.util.BitmapPoolHelper;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.logging.LogManager;
import com.mi.dlabs.vr.commonbiz.network.ApiResponse;
import com.mi.dlabs.vr.commonbiz.network.SslTrustManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipOutputStream;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogUploader {
    /**
     * Created eagerly; the class keeps no instance state.
     */
    private static LogUploader instance = new LogUploader();

    public static LogUploader getInstance() {
        return instance;
    }

    private LogUploader() {
    }

    // Always produces 20 bytes; the length argument is not used.
    private static byte[] randomBytes(int len) {
        byte[] bb = new byte[20];
        Random rand = new Random();
        for (int i = 0; i < 20; i++) {
            bb[i] = (byte) rand.nextInt(256);
        }
        return bb;
    }

    /**
     * Hashes raw with the named MessageDigest and returns null when that algorithm is unavailable.
     */
    private static byte[] digest2(byte[] raw) {
        MessageDigest hash;
        try {
            hash = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            hash = null;
        }
        if (hash != null) {
            return hash.digest(raw);
        }
        return null;
    }

    /**
     * Returns true only when the request succeeds at HTTP level and the body parses as a
     * successful ApiResponse. With no network it returns false before building anything. If path
     * is empty or names no existing file, the form is sent without a payload.
     */
    private static boolean postLogs(String path, String message, String phone, String qq) {
        boolean hasFile;
        if (TextUtils.isEmpty(path)) {
            hasFile = false;
        }
        else {
            File file = new File(path);
            if (file.exists()) {
                hasFile = true;
            } else {
                hasFile = false;
            }
        }
        if (!CommonUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            return false;
        }
        // A fresh random nonce and a timestamp in whole seconds (1234567 ms gives "1234") go into
        // both the signed string and the form.
        String nonce = Encoder.encode(randomBytes(20), 16);
        long timestamp = System.currentTimeMillis() / 1000L;
        String timeStr = String.valueOf(timestamp);
        String payload = null;
        if (hasFile) {
            // The whole zip is encoded into a String in memory, so a large log directory makes a
            // large request body.
            payload = Encoder.encodeFile(path, 25);
        }
        String extraData = null;
        JSONObject obj = new JSONObject();
        // Optional contact and message fields are added only when non-empty. If a JSONException
        // escapes, extraData stays null and is left out of the form.
        try {
            if (!TextUtils.isEmpty(phone)) {
                obj.put("phone", phone);
            }
            if (!TextUtils.isEmpty(qq)) {
                obj.put("qq", qq);
            }
            obj.put("version", CommonUtils.getVersionName(AppContextHolder.getContext()));
            if (hasFile) {
                obj.put("suffix", "zip");
            }
            if (!TextUtils.isEmpty(message)) {
                obj.put("msg", message);
            }

            JSONObject deviceInfo = new JSONObject();
            // The device fields have their own try block, so a failure there still lets the other
            // details be sent.
            try {
                deviceInfo.put("system", String.valueOf(android.os.Build.VERSION.SDK_INT));
                deviceInfo.put("channel", CommonUtils.getReleaseChannel());
                deviceInfo.put("device", android.os.Build.MODEL);
                deviceInfo.put("language", java.util.Locale.getDefault().toString());
            } catch (JSONException e) {
                Logger.logException(e);
            }
            obj.put("deviceInfo", deviceInfo);
            extraData = obj.toString();
            // If UTF-8 encoding failed, extraData would keep the plain JSON; Java always supports
            // UTF-8, so in practice it is encoded.
            extraData = Encoder.encode(extraData.getBytes("UTF-8"), 24);
        } catch (JSONException e2) {
            e2.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The signed string is built from the same nonce, timestamp, extra_data, flag and payload
        // values that go into the form, in a fixed order. Keep both sides in step when adding or
        // changing a field.
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(nonce);
        sb.append("");
        sb.append(timeStr);
        sb.append("&extra_data=" + extraData).append("");
        sb.append("0");
        if (hasFile) {
            sb.append("&payload=" + payload);
        }
        String signData = sb.append("").toString();
        String signature = "";
        try {
            signature = Encoder.encode(digest2(signData.getBytes("UTF-8")), 24);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A HashMap, so the form fields are sent in no fixed order.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("", nonce);
        params.put("", timeStr);
        params.put("extra_data", extraData);
        params.put("", "0");
        if (hasFile) {
            params.put("payload", payload);
        }
        params.put("", signature);

        SslTrustManager.installTrustAll();
        try {
            FormBody.Builder headerBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Fields whose key is empty or whose value is null are left out of the form.
                if (!(TextUtils.isEmpty(key) || value == null)) {
                    headerBuilder.add(key, value);
                }
            }
            // The endpoint depends on which app is running: Ironman first, then Thor, otherwise
            // Hulk.
            String url = com.mi.dlabs.vr.commonbiz.config.AppConfig.pointed(AppHelper.isCurrentIronman() ? "https://log.service.example/log/common/v1o" : AppHelper.isCurrentThor() ? "https://log.service.example/log/common/thor" : "https://log.service.example/log/common/hulk");
            OkHttpClient.Builder okHttpBuilder = SslTrustManager.applyTo(AppComponentHolder.getInstance().getApiManager().newHttpClientBuilder());
            // noCache sends the request past any HTTP cache. execute() blocks the calling thread
            // until the response arrives.
            Request request = new Request.Builder().cacheControl(new CacheControl.Builder().noCache().build()).url(url).post(headerBuilder.build()).build();
            Response response = okHttpBuilder.build().newCall(request).execute();
            String responseBody = null;
            // The body is read only on a 2xx status; any other status falls through to false.
            if (response.isSuccessful()) {
                responseBody = response.body().string();
            }
            if (responseBody != null) {
                Logger.info("uploadLogs result is: " + responseBody.toString());
                if (new ApiResponse(responseBody).isSuccess()) {
                    return true;
                }
            }
        } catch (Exception e3) {
            // Any exception from building or sending the request is logged and turns into false.
            Logger.logException(e3);
        }
        return false;
    }

    // Zips the log directory (with a copy of the ANR traces) and returns the archive path, or "" on failure.
    private String packLogs() {
        FileOutputStream fileOut = null;
        ZipOutputStream zipOut = null;
        String str = LogManager.getLogDirectory();
        // The path is joined by plain concatenation, so log.zip lands inside the log directory
        // only if the directory string begins and ends with a separator.
        String name = Environment.getExternalStorageDirectory() + str + "log.zip";
        try {
            new File(name).delete();
            String traces;
            // The general traces.txt is tried first; the per-app file for Hulk or Thor is used
            // only when that one is absent.
            if (AppHelper.isHulkApp()) {
                traces = "/data/anr/traces_com.mi.dlabs.vr.hulk.txt";
            } else {
                traces = "/data/anr/traces_com.mi.dlabs.vr.thor.txt";
            }
            File traces_file = new File("/data/anr/traces.txt");
            File file = new File(Environment.getExternalStorageDirectory(), str + "traces.txt");
            if (traces_file.exists() || (traces_file = new File(traces)).exists()) {
                // Replaces any earlier copy so the zip holds the current traces. A failed copy is
                // logged, and zipping still goes ahead.
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                    CommonUtils.copyFile(traces_file, file);
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
            fileOut = new FileOutputStream(name, false);
            zipOut = new ZipOutputStream(fileOut);
            // Zips the directory's .txt files through LogFileFilter, including the traces copy.
            BitmapPoolHelper.zipFile(zipOut, new File(Environment.getExternalStorageDirectory(), str), null, new LogFileFilter(this));
            // The finally block closes the zip, which writes its closing records, before the
            // caller receives this path.
            return name;
        } catch (IOException e3) {
            Logger.logException(e3);
            return "";
        } finally {
            // Closing the zip stream first flushes its trailer through fileOut. Closing fileOut
            // afterwards covers the case where zipOut was never created.
            AppUtils.closeQuietly(zipOut);
            AppUtils.closeQuietly(fileOut);
        }
    }

    /**
     * A blocking call: zips the logs when upload_log is true, then posts. A failed zip yields an
     * empty path, so the post goes out without a file, the same as when upload_log is false.
     */
    public final boolean uploadLogs(String message, String phone, String qq, boolean upload_log) {
        String zipPath = "";
        if (upload_log) {
            zipPath = packLogs();
        }
        AppComponentHolder holder = AppComponentHolder.getInstance();
        // The msg field carries the account token, a plus sign and the user id ahead of the user's
        // text. That makes it never empty, so it is always sent.
        return postLogs(zipPath, holder.getAccountManager().getToken() + "+" + holder.getUserId() + message, phone, qq);
    }
}
