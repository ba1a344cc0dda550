/*
 * Stand-in for the account SDK's authenticator response (not available here): hands the result or
 * the error on to a ResultReceiver, so it can travel in an Intent; only the members this app calls.
 */
package com.xiaomi.accounts;

import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

/**
 * The answer channel of an account request. A result is sent to the receiver with code -1; an
 * error is sent with its error code, in a bundle holding AccountManager.KEY_ERROR_CODE and
 * KEY_ERROR_MESSAGE.
 */
public class AccountAuthenticatorResponse implements Parcelable {

    private final ResultReceiver receiver;

    public AccountAuthenticatorResponse(ResultReceiver receiver) {
        this.receiver = receiver;
    }

    /** Delivers the result. */
    public void a(Bundle result) {
        receiver.send(-1, result);
    }

    /** Delivers an error, e.g. code 4 with "canceled". */
    public void a(int errorCode, String errorMessage) {
        Bundle error = new Bundle();
        error.putInt(AccountManager.KEY_ERROR_CODE, errorCode);
        error.putString(AccountManager.KEY_ERROR_MESSAGE, errorMessage);
        receiver.send(errorCode, error);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        receiver.writeToParcel(dest, flags);
    }

    public static final Creator<AccountAuthenticatorResponse> CREATOR = new Creator<AccountAuthenticatorResponse>() {
        @Override
        public AccountAuthenticatorResponse createFromParcel(Parcel source) {
            return new AccountAuthenticatorResponse(ResultReceiver.CREATOR.createFromParcel(source));
        }

        @Override
        public AccountAuthenticatorResponse[] newArray(int size) {
            return new AccountAuthenticatorResponse[size];
        }
    };
}
