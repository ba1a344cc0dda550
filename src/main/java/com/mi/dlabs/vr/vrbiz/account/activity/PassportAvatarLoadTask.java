/*
 * Loads an image pair in the background for PassportLoginActivity. doInBackground passes url to
 * d.b, and onPostExecute, on the UI thread, shows the Bitmap in captchaImage and stores the second
 * element as the tag of captchaEditor.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Pair;

import com.xiaomi.accountsdk.account.d;

final class PassportAvatarLoadTask extends
        AsyncTask<Object, Object, Object> {

    private PassportLoginActivity activity;
    private String url;

    PassportAvatarLoadTask(final PassportLoginActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return d.b(url);
    }

    @Override
    protected final void onPostExecute(Object value) {
        // The cast is unchecked, so a value that is not a Pair fails right here with a
        // ClassCastException, and a first element that is not a Bitmap fails when it is read.
        @SuppressWarnings("unchecked")
        final Pair<Bitmap, Object> pair = (Pair<Bitmap, Object>) value;
        activity.captchaImage.setImageBitmap(pair.first);
        activity.captchaEditor.setTag(pair.second);
    }

}
