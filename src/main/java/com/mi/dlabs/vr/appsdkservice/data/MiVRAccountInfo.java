/*
 * Carries an account's open id, session id, nickname, avatar and gender across processes as a
 * Parcelable. Values are set only by the constructors or readFromParcel and are read through
 * getters. The five strings travel in one fixed order.
 */
package com.mi.dlabs.vr.appsdkservice.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MiVRAccountInfo implements Parcelable {

    public static final Parcelable.Creator<MiVRAccountInfo> CREATOR = new MiVRAccountInfoCreator();

    private String mOpenId;
    private String mSessionId;
    private String mNickName;
    private String mAvatar;
    private String mGender;

    /**
     * Leaves all five fields null until readFromParcel fills them.
     */
    public MiVRAccountInfo() {
    }

    public MiVRAccountInfo(String openId, String sessionId, String nickName, String avatar, String gender) {
        mOpenId = openId;
        mSessionId = sessionId;
        mNickName = nickName;
        mAvatar = avatar;
        mGender = gender;
    }

    /**
     * Package-private, so only code in this package, such as MiVRAccountInfoCreator, can use it to
     * rebuild an instance.
     */
    MiVRAccountInfo(Parcel src) {
        readFromParcel(src);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readFromParcel reads in this exact order, and changing one method without the other
        // swaps fields.
        dest.writeString(this.mOpenId);
        dest.writeString(this.mSessionId);
        dest.writeString(this.mNickName);
        dest.writeString(this.mAvatar);
        dest.writeString(this.mGender);
    }

    public void readFromParcel(Parcel src) {
        this.mOpenId = src.readString();
        this.mSessionId = src.readString();
        this.mNickName = src.readString();
        this.mAvatar = src.readString();
        this.mGender = src.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getGender() {
        return mGender;
    }

}
