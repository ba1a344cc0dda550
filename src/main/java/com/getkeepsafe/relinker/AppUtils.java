package com.getkeepsafe.relinker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.account.dao.AccountInfoDao;
import com.mi.dlabs.vr.vrbiz.account.data.VRAccountInfo;
import com.xiaomi.passport.widget.AppDialog;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The app's second helper: quiet stream closing, string helpers, the stored account rows of
 * AccountInfo.db, and small screen helpers for the passport pages.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Type of callbacks, loaders and configs that are only held and passed around, never called.
     */
    public interface c {
    }

    // ---------------------------------------------------------------------------------------
    // Streams and strings
    // ---------------------------------------------------------------------------------------

    /**
     * Closes the stream and ignores any error. A null stream is skipped, so this can run in a
     * finally block whether or not the stream was opened.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * Same as {@link CommonUtils#nullToEmpty(String)}.
     */
    public static String nullToEmpty(String str) {
        return CommonUtils.nullToEmpty(str);
    }

    /**
     * Same as {@link CommonUtils#joinToString(Collection, String)}.
     */
    public static String join(Collection<?> items, String delimiter) {
        return CommonUtils.joinToString(items, delimiter);
    }

    /**
     * Same as {@link CommonUtils#toUtf8Bytes(String)}.
     */
    public static byte[] toUtf8Bytes(String str) {
        return CommonUtils.toUtf8Bytes(str);
    }

    /**
     * Password format check: false for an empty password and for one made only of digits or only
     * of letters, the same rule the generated passwords follow.
     */
    public static boolean isPasswordFormatValid(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        return !TextUtils.isDigitsOnly(password) && !password.matches("^[A-Za-z]+$");
    }

    // ---------------------------------------------------------------------------------------
    // Stored account (account_info table of AccountInfo.db)
    // ---------------------------------------------------------------------------------------

    /**
     * Position of the column in the rows read from account_info, as VRAccountInfo(Cursor) needs.
     */
    public static int accountColumnIndex(String columnName) {
        return AccountInfoDao.getInstance().getDatabaseHelper().getFirstTableProperty().getColumnIndex(columnName);
    }

    /**
     * The account rows matching the selection. The number of placeholders in selection must match
     * the length of args.
     */
    @SuppressWarnings("unchecked")
    public static List<VRAccountInfo> queryAccounts(String selection, String[] args) {
        return AccountInfoDao.getInstance().query(selection, args, null, null, null, null);
    }

    /**
     * Inserts the rows, or overwrites the stored rows with the same accountId. Returns the number
     * of rows written.
     */
    @SuppressWarnings("unchecked")
    public static int saveAccounts(List<VRAccountInfo> infoList) {
        return AccountInfoDao.getInstance().bulkInsert(infoList);
    }

    /**
     * The stored account, or null when none is stored. The record may be one whose login flag is
     * false.
     */
    public static VRAccountInfo getStoredAccount() {
        List<VRAccountInfo> list = queryAccounts("_id!=0", null);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Stores a logged-in account: the row with this accountId gets the new token pair and flags,
     * keeping its nick and avatar; without one a new row is added. Returns the stored record, or
     * null when nothing could be written.
     */
    public static VRAccountInfo saveLoggedInAccount(String accountId, String serviceToken, String security, boolean isUseSystem) {
        List<VRAccountInfo> list = queryAccounts("accountId =? ", new String[]{accountId});
        VRAccountInfo info;
        if (list != null && !list.isEmpty()) {
            info = list.get(0);
        } else {
            info = new VRAccountInfo();
            info.setAccountId(accountId);
        }
        info.setServiceToken(serviceToken);
        info.setSecurity(security);
        info.setIsLogin(true);
        info.setIsUseSystem(isUseSystem);
        List<VRAccountInfo> saveList = new ArrayList<>();
        saveList.add(info);
        return saveAccounts(saveList) > 0 ? info : null;
    }

    /**
     * Sets the nick and avatar URL of the stored rows with this accountId, as given, null included.
     * Returns true when a row was changed.
     */
    public static boolean updateAccountProfile(String accountId, String accountNick, String accountImgUrl) {
        ContentValues values = new ContentValues();
        values.put("accountNick", accountNick);
        values.put("accountImgUrl", accountImgUrl);
        return AccountInfoDao.getInstance().update(values, "accountId =? ", new String[]{accountId}) > 0;
    }

    /**
     * Deletes the stored rows with this accountId. Returns true when a row was deleted.
     */
    public static boolean deleteAccount(String accountId) {
        return AccountInfoDao.getInstance().delete("accountId =? ", new String[]{accountId}) > 0;
    }

    // ---------------------------------------------------------------------------------------
    // Passport screens
    // ---------------------------------------------------------------------------------------

    /**
     * Keeps the activity in portrait.
     */
    public static void keepPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Does nothing: no receiver listens for an account change notice.
     */
    public static void notifyAccountChanged(Context context, int changeType) {
    }

    /**
     * Intent for the passport page with this action, carrying the extras of the source intent and
     * kept inside this app's package.
     */
    public static Intent buildPassportIntent(Context context, Intent source, String action) {
        Intent intent = new Intent(action);
        intent.putExtras(source);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * Shows a prompt with the message, an OK button that runs the listener and a Cancel button that
     * only closes the prompt.
     */
    public static void showConfirmDialog(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        new AppDialog.AppDialogBuilder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Shows the soft keyboard for the view, or hides it from the view's window.
     */
    public static void showSoftInput(Context context, View view, boolean show) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Same as {@link #replaceFragment(Activity, Fragment, boolean, int)} in the activity's content view.
     */
    public static void replaceFragment(Activity activity, Fragment fragment, boolean skipBackStack) {
        replaceFragment(activity, fragment, skipBackStack, android.R.id.content);
    }

    /**
     * Replaces the fragment in the container. Unless skipBackStack is set, the change is added to
     * the back stack, so Back returns to the page shown before.
     */
    public static void replaceFragment(Activity activity, Fragment fragment, boolean skipBackStack, int containerId) {
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerId, fragment);
        if (!skipBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Makes the links in the license text open when tapped.
     */
    public static void enableLicenseLinks(Activity activity, TextView licenseView) {
        licenseView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the password in plain text or masked, keeps the cursor at the end, and sets the
     * matching eye image on the toggle.
     */
    public static void setPasswordVisible(EditText passwordInput, ImageView toggleImage, boolean visible, Resources res) {
        int length = passwordInput.getText().length();
        if (visible) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        passwordInput.setSelection(length);
        toggleImage.setImageDrawable(res.getDrawable(visible
                ? R.drawable.passport_password_show : R.drawable.passport_password_not_show));
    }

    /**
     * Always null: no avatar is cached for the user id.
     */
    public static Bitmap getCachedAvatar(Context context, String userId) {
        return null;
    }
}
