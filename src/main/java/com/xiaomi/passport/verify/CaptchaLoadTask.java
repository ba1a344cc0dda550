/*
 * Downloads a captcha off the UI thread and hands the result, a Pair of Bitmap and String, to a
 * callback on the UI thread. Configure it with CaptchaLoadTaskBuilder and then execute it. The URL
 * is either given whole or formed from the passport base URL plus a path.
 */
package com.xiaomi.passport.verify;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.accountsdk.account.PassportApi;

public final class CaptchaLoadTask extends AsyncTask {
    private final CaptchaCallback callback;
    private final String url;

    public static final class CaptchaLoadTaskBuilder {
        private CaptchaCallback callback;
        private String url;

        public final CaptchaLoadTaskBuilder setUrl(String str) {
            this.url = str;
            return this;
        }

        /**
         * Overwrites any URL set by setUrl, and whichever of the two setters runs last wins. For
         * example, the path "/captcha" gives BASE_URL followed by "/captcha".
         */
        public final CaptchaLoadTaskBuilder setUrlPath(String str) {
            this.url = PassportApi.Urls.BASE_URL + str;
            return this;
        }

        public final CaptchaLoadTaskBuilder setCallback(CaptchaCallback captchaCallback) {
            this.callback = captchaCallback;
            return this;
        }

        public final CaptchaLoadTask build() {
            return new CaptchaLoadTask(this.url, this.callback);
        }
    }

    public interface CaptchaCallback {
        void onCaptchaLoaded(Pair<Bitmap, String> pair);
    }

    private CaptchaLoadTask(String str, CaptchaCallback captchaCallback) {
        this.url = str;
        this.callback = captchaCallback;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // A null or empty URL skips the network call and returns null, so the callback still runs,
        // with null.
        return TextUtils.isEmpty(this.url) ? null : PassportApi.downloadCaptcha(this.url);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Pair pair = (Pair) obj;
        // Runs on the UI thread. Without a callback, the downloaded result is dropped.
        if (this.callback != null) {
            this.callback.onCaptchaLoaded(pair);
        }
    }
}
