/*
 * Stand-in for the account SDK's second-step sign-in request (not available here): a plain holder
 * built by a_2, parcelable so it can travel in an Intent; only the members this app uses.
 */
package com.xiaomi.accountsdk.account.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * a is the first step's MetaLoginData, b the user id, c the first step's token, d the service id,
 * e the second-step code and f whether the phone is to be trusted.
 */
public class Step2LoginParams implements Parcelable {

    public final MetaLoginData a;
    public final String b;
    public final String c;
    public final String d;
    public final String e;
    public final boolean f;

    Step2LoginParams(a_2 builder) {
        this.a = builder.metaLoginData;
        this.b = builder.userId;
        this.c = builder.step1Token;
        this.d = builder.sid;
        this.e = builder.code;
        this.f = builder.trust;
    }

    public static class a_2 {

        private MetaLoginData metaLoginData;
        private String userId;
        private String step1Token;
        private String sid;
        private String code;
        private boolean trust;

        /** The user id. */
        public a_2 a(String userId) {
            this.userId = userId;
            return this;
        }

        /** The first step's token. */
        public a_2 b(String step1Token) {
            this.step1Token = step1Token;
            return this;
        }

        /** The service id. */
        public a_2 c(String sid) {
            this.sid = sid;
            return this;
        }

        /** The second-step code. */
        public a_2 d(String code) {
            this.code = code;
            return this;
        }

        public a_2 a(MetaLoginData metaLoginData) {
            this.metaLoginData = metaLoginData;
            return this;
        }

        /** Whether the phone is to be trusted. */
        public a_2 a(boolean trust) {
            this.trust = trust;
            return this;
        }

        public Step2LoginParams a() {
            return new Step2LoginParams(this);
        }
    }

    /** The same builder under the name other callers use. */
    public static class Builder extends a_2 {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a == null ? 0 : 1);
        if (a != null) {
            dest.writeString(a.a);
            dest.writeString(a.b);
            dest.writeString(a.c);
        }
        dest.writeString(b);
        dest.writeString(c);
        dest.writeString(d);
        dest.writeString(e);
        dest.writeInt(f ? 1 : 0);
    }

    public static final Creator<Step2LoginParams> CREATOR = new Creator<Step2LoginParams>() {
        @Override
        public Step2LoginParams createFromParcel(Parcel source) {
            a_2 builder = new a_2();
            if (source.readInt() != 0) {
                builder.a(new MetaLoginData(source.readString(), source.readString(), source.readString()));
            }
            return builder.a(source.readString()).b(source.readString()).c(source.readString())
                    .d(source.readString()).a(source.readInt() != 0).a();
        }

        @Override
        public Step2LoginParams[] newArray(int size) {
            return new Step2LoginParams[size];
        }
    };
}
