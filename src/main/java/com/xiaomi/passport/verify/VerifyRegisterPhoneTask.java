/*
 * Submits a phone number with a verification code or ticket to the account service and routes the
 * registration UI by the result. doInBackground runs fetchResultCode, which stores the
 * verification result and any credential and turns each known failure into an int code;
 * onPostExecute passes that code to handleResult. handleResult handles 101 with a dialog and 0 by
 * branching on the verification status, and hands every other code to RegistrationTask. The
 * verifyResult field carries data from fetchResultCode to handleResult. Builder collects the
 * inputs, and optional callbacks replace the default navigation for a status.
 */
package com.xiaomi.passport.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.CommonUtils;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.data.PhoneVerifyResult;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidPhoneOrTicketException;
import com.xiaomi.accountsdk.account.exception.UserRestrictedException;
import com.xiaomi.accountsdk.account.metrics.AccountSdkManager;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.ui.AccountRecycleFragment;
import com.xiaomi.passport.ui.InputRegisterPasswordFragment;
import com.xiaomi.passport.ui.SimpleDialogFragment;
import com.xiaomi.passport.utils.AccountUtils;

import java.io.IOException;

/**
 * 提交手机号+验证码
 */
public final class VerifyRegisterPhoneTask extends RegistrationTask {

    /**
     * Attached to the positive button of the restricted-phone dialog shown for result 101.
     */
    private final DialogInterface.OnClickListener changePhoneListener;
    private final String phone;
    private final String code;
    private final String ticket;
    /**
     * Chooses the up or down variant of event names and is forwarded to the next screens.
     */
    private final boolean isUpLink;
    private final boolean isRegisterFlow;
    /**
     * Passed with every reportRegisterGuide call so each event is tagged with the caller's key.
     */
    private String statisticsKey;
    /**
     * Each callback, when set, replaces the default navigation for its status.
     */
    private final ResultCallback notRegisteredCallback;
    private final ResultCallback registeredCallback;
    private final ResultCallback recycledCallback;

    /**
     * Null until verifyPhone returns; handleResult reads it only for code 0, which fetchResultCode
     * returns only when no listed exception was caught, so by then it has been assigned.
     */
    private PhoneVerifyResult verifyResult = null;

    /**
     * Private, so instances come only from Builder.build; the base task receives only the
     * activity.
     */
    private VerifyRegisterPhoneTask(Builder builder) {
        super(new RegistrationTaskBuilder(builder.activity));

        phone = builder.phone;
        code = builder.code;
        ticket = builder.ticket;
        isUpLink = builder.isUpLink;
        isRegisterFlow = builder.isRegisterFlow;
        statisticsKey = builder.statisticsKey;
        notRegisteredCallback = builder.notRegisteredCallback;
        registeredCallback = null; // Builder不提供该回调，始终为null
        recycledCallback = builder.recycledCallback;
        changePhoneListener = builder.changePhoneListener;
    }

    @Override
    protected final void handleResult(Integer resultCode) {
        // A null code skips all routing below and is handled entirely by the base.
        if (resultCode == null) {
            super.handleResult(resultCode);
            return;
        }
        switch (resultCode) {
            case 101:
                // The base is given null instead of 101, so its generic handling of this code
                // never runs and the dialog below is shown in its place.
                super.handleResult(null);
                CommonUtils.reportRegisterGuide("reg_restricted_phone", isUpLink, isRegisterFlow, statisticsKey);
                SimpleDialogFragment fragment = new SimpleDialogFragment.Builder(1)
                        .setTitle(activity.getString(R.string.passport_reg_failed))
                        .setMessage(activity.getString(R.string.passport_register_restricted))
                        .setCancelable(false)
                        .build();
                fragment.setPositiveButton(R.string.passport_change_phone_number, changePhoneListener);
                fragment.show(activity.getFragmentManager(), "Register restricted");
                break;
            case 0:
                // Success: the base is given null, then the status picks among not registered (0),
                // registered and possibly recycled (1), and registered but not recycled (2).
                super.handleResult(null);
                switch (verifyResult.getStatus()) {
                    case 0:
                        CommonUtils.reportRegisterGuide("not_registered_phone", isUpLink, isRegisterFlow, statisticsKey);
                        CommonUtils.reportRegisterGuide(isUpLink ? "upLink_visit_password_page" : "downLink_visit_password_page",
                                isUpLink, isRegisterFlow, statisticsKey);
                        if (notRegisteredCallback != null) {
                            notRegisteredCallback.onVerified(verifyResult);
                        } else {
                            // Default for an unregistered phone: open password entry, passing the
                            // ticket token so registration can continue without verifying again.
                            InputRegisterPasswordFragment fragment2 = InputRegisterPasswordFragment.newInstance(
                                    phone, verifyResult.getTicketToken(), isUpLink, activity.getIntent().getExtras());
                            AppUtils.replaceFragment(activity, fragment2, true);
                        }
                        break;
                    case 1:
                        CommonUtils.reportRegisterGuide("registered_possibly_recycled_phone", isUpLink, isRegisterFlow, statisticsKey);
                        if (recycledCallback != null) {
                            recycledCallback.onVerified(verifyResult);
                        } else {
                            // Default for a possibly recycled number: open the recycle screen with
                            // the existing account's id, name and ticket token.
                            Bundle args = AccountRecycleFragment.createArguments(
                                    verifyResult.getUserId(), verifyResult.getUserName(), verifyResult.getTicketToken(),
                                    phone, isUpLink, activity.getIntent().getExtras());
                            AccountRecycleFragment recycleFragment = new AccountRecycleFragment();
                            recycleFragment.setArguments(args);
                            AppUtils.replaceFragment(activity, recycleFragment, true);
                        }
                        break;
                    case 2:
                        CommonUtils.reportRegisterGuide("registered_not_recycled_phone", isUpLink, isRegisterFlow, statisticsKey);
                        if (registeredCallback != null) {
                            registeredCallback.onVerified(verifyResult);
                        } else {
                            // Because registeredCallback is never set, this branch always runs for
                            // status 2 and opens login for the existing account.
                            Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN");
                            // Limits the intent to this app's own package.
                            intent.setPackage(activity.getPackageName());
                            // The original extras are copied first so the specific extras put
                            // below override any of the same name.
                            intent.putExtras(activity.getIntent()); // 透传原Intent的参数
                            intent.putExtra("extra_user_id", verifyResult.getUserId());
                            intent.putExtra("extra_username", verifyResult.getUserName());
                            intent.putExtra("extra_ticket_token", verifyResult.getTicketToken());
                            intent.putExtra("extra_phone", phone);
                            intent.putExtra("registered_but_not_recycled_phone", true);
                            intent.putExtra("extra_is_uplink_reg", isUpLink);
                            // Request code 256 lets the activity recognise this result in
                            // onActivityResult.
                            activity.startActivityForResult(intent, 256);
                        }
                        break;
                    default:
                        // An unknown status is only logged; no screen changes.
                        Log.e("VerifyRegisterPhoneTask", "unexpected status: " + verifyResult.getStatus());
                        break;
                }
                break;
            default:
                super.handleResult(resultCode);
                break;
        }
    }

    @Override
    protected final Integer fetchResultCode() {
        int code = 0;
        String accessLog = null;

        try {
            // this.code is the verification code field, not the local result variable.
            verifyResult = AccountUtils.verifyPhone(phone, this.code, ticket);
            // A credential is stored only when the server sent one.
            if (verifyResult.getCredential() != null) {
                AccountUtils.storeUserCredentials(activity, verifyResult.getUserId(), verifyResult.getCredential());
            }
            CommonUtils.reportRegisterGuide(isUpLink ? "up_verify_phone_success" : "down_verify_phone_success", isUpLink, isRegisterFlow, statisticsKey);
        } catch (IOException e) {
            Log.e("VerifyRegisterPhoneTask", "VerifyCodeTask", e);
            code = 1;
            accessLog = "network_error";
        } catch (AccessDeniedException e) {
            Log.e("VerifyRegisterPhoneTask", "VerifyCodeTask", e);
            code = 11;
            accessLog = "access_denied";
        } catch (AuthenticationFailureException e) {
            Log.e("VerifyRegisterPhoneTask", "VerifyCodeTask", e);
            code = 11;
            accessLog = "authentication_failure";
        } catch (InvalidResponseException e) {
            Log.e("VerifyRegisterPhoneTask", "VerifyCodeTask", e);
            code = 2;
            accessLog = "server_error";
        } catch (InvalidPhoneOrTicketException e) {
            Log.e("VerifyRegisterPhoneTask", "VerifyCodeTask", e);
            // With no verification code (null or empty), the phone or ticket is blamed (6);
            // otherwise the code itself is blamed (5).
            if (TextUtils.isEmpty(this.code)) {
                code = 6;
                accessLog = "invalid_phone";
            } else {
                code = 5;
                accessLog = "invalid_verify_code";
            }
        } catch (IllegalDeviceException e) {
            Log.e("VerifyRegisterPhoneTask", "VerifyCodeTask", e);
            code = 4;
            accessLog = "illegal_device_id";
        } catch (UserRestrictedException e) {
            Log.e("VerifyRegisterPhoneTask", "VerifyCodeTask", e);
            code = 101;
            accessLog = "restricted";
        }
        // Every catch sets accessLog, so the SDK manager is reset exactly on failure; the string
        // itself is not used otherwise.
        if (accessLog != null) {
            AccountSdkManager.getInstance().reset();
        }
        return code;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchResultCode();
    }

    @Override
    protected final void onPostExecute(Object resultCode) {
        // fetchResultCode always returns a non-null Integer, so the cast and the dispatch on its
        // value succeed.
        handleResult((Integer) resultCode);
    }


    /**
     * Receives the verification result in place of the default navigation for one status.
     */
    public interface ResultCallback {

        void onVerified(PhoneVerifyResult result);
    }

    /**
     * The activity, isUpLink, isRegisterFlow and statisticsKey are fixed by the constructor; any
     * setter left uncalled leaves its field null, and there is no setter for a registered
     * callback.
     */
    public static final class Builder {

        private final Activity activity;
        private String phone;
        private String code;
        private String ticket;
        private final boolean isUpLink;
        private final boolean isRegisterFlow;
        private final String statisticsKey;
        private ResultCallback notRegisteredCallback;
        private ResultCallback recycledCallback;
        private DialogInterface.OnClickListener changePhoneListener;

        public Builder(Activity activity, boolean isUpLink, boolean isRegisterFlow, String statisticsKey) {
            this.activity = activity;
            this.isUpLink = isUpLink;
            this.isRegisterFlow = isRegisterFlow;
            this.statisticsKey = statisticsKey;
        }

        public final Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public final Builder setCode(String string) {
            this.code = string;
            return this;
        }

        public final Builder setTicket(String ticket) {
            this.ticket = ticket;
            return this;
        }

        public final Builder setNotRegisteredCallback(ResultCallback callback) {
            this.notRegisteredCallback = callback;
            return this;
        }

        public final Builder setRecycledCallback(ResultCallback callback) {
            this.recycledCallback = callback;
            return this;
        }

        public final Builder setChangePhoneListener(DialogInterface.OnClickListener listener) {
            this.changePhoneListener = listener;
            return this;
        }

        /**
         * Each call creates a new task from the Builder's current values.
         */
        public final VerifyRegisterPhoneTask build() {
            return new VerifyRegisterPhoneTask(this);
        }
    }
}
