/*
 * Stand-in for the account SDK's password sign-in request (not available here): a plain holder
 * built by a_2 or Builder, parcelable so it can cross processes; only the members this app uses.
 */
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * a is the user name, b the password, c the service id, d the captcha code and e the captcha's
 * identifier; the last two are null without a captcha.
 */
public class PasswordLoginParams implements Parcelable {

    public final String a;
    public final String b;
    public final String c;
    public final String d;
    public final String e;

    PasswordLoginParams(String user, String password, String sid, String captchaCode, String captchaTicket) {
        this.a = user;
        this.b = password;
        this.c = sid;
        this.d = captchaCode;
        this.e = captchaTicket;
    }

    public static final class a_2 {

        private String user;
        private String password;
        private String sid;
        private String captchaCode;
        private String captchaTicket;

        public a_2 a(String user) {
            this.user = user;
            return this;
        }

        public a_2 b(String password) {
            this.password = password;
            return this;
        }

        public a_2 c(String sid) {
            this.sid = sid;
            return this;
        }

        public a_2 d(String captchaCode) {
            this.captchaCode = captchaCode;
            return this;
        }

        public a_2 e(String captchaTicket) {
            this.captchaTicket = captchaTicket;
            return this;
        }

        public PasswordLoginParams a() {
            return new PasswordLoginParams(user, password, sid, captchaCode, captchaTicket);
        }
    }

    /** The same builder with the setter names other callers use. */
    public static final class Builder {

        private final a_2 builder = new a_2();

        public Builder setUserName(String user) {
            builder.a(user);
            return this;
        }

        public Builder setPassword(String password) {
            builder.b(password);
            return this;
        }

        public Builder setServiceId(String sid) {
            builder.c(sid);
            return this;
        }

        public Builder setCaptchaCode(String captchaCode) {
            builder.d(captchaCode);
            return this;
        }

        public Builder setCaptchaToken(String captchaTicket) {
            builder.e(captchaTicket);
            return this;
        }

        public PasswordLoginParams build() {
            return builder.a();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
        dest.writeString(c);
        dest.writeString(d);
        dest.writeString(e);
    }

    public static final Creator<PasswordLoginParams> CREATOR = new Creator<PasswordLoginParams>() {
        @Override
        public PasswordLoginParams createFromParcel(Parcel source) {
            return new PasswordLoginParams(source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString());
        }

        @Override
        public PasswordLoginParams[] newArray(int size) {
            return new PasswordLoginParams[size];
        }
    };
}
