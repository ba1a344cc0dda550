/*
 * Stand-in for the account SDK's captcha loader (not available here): downloads the captcha image
 * and its identifier; only the members this app uses.
 */
package com.xiaomi.accountsdk.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class d {

    private d() {
    }

    /** Addresses of the account service. */
    public static final class b_2 {

        /** The base that relative captcha paths are joined to. */
        public static final String a = "https://account.xiaomi.com";

        private b_2() {
        }
    }

    /**
     * Downloads the captcha image at url. The pair holds the image and the captcha's identifier,
     * the value of the first cookie the answer sets; either is null when it could not be had.
     */
    public static Pair<Bitmap, String> b(String url) {
        Bitmap image = null;
        String ticket = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                image = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            Map<String, List<String>> headers = connection.getHeaderFields();
            List<String> cookies = headers == null ? null : headers.get("Set-Cookie");
            if (cookies != null) {
                for (String header : cookies) {
                    List<HttpCookie> parsed = HttpCookie.parse(header);
                    if (ticket == null && !parsed.isEmpty()) {
                        ticket = parsed.get(0).getValue();
                    }
                }
            }
        } catch (Exception e) {
            // no image; the caller shows an empty captcha
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return new Pair<>(image, ticket);
    }
}
