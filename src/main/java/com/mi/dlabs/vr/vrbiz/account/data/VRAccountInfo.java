/*
 * Holds one account's identity, session token and two flags, and converts them to and from the
 * column form of the account_info table. A Cursor row or a ContentValues map comes in through the
 * constructors, and toContentValues produces the map that is written back. The same string keys
 * are used in every direction, and both booleans are stored as the integers 1 and 0, so a row
 * written by toContentValues reads back with the same flags. updateByContentValues changes only
 * the fields whose keys are present, so a partial map can patch an existing object.
 */
package com.mi.dlabs.vr.vrbiz.account.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.component.mydao.DataObject;

public class VRAccountInfo implements DataObject {
    /**
     * These 1/0 values match the integers that toContentValues writes and that the readers compare
     * against, although the methods use literals rather than these constants.
     */
    public static final int IS_LOGIN_NO = 0;
    public static final int IS_LOGIN_YES = 1;
    public static final int IS_USE_SYSTEM_NO = 0;
    public static final int IS_USE_SYSTEM_YES = 1;
    protected String accountId;
    protected String accountImgUrl;
    protected String accountNick;
    protected boolean isLogin;
    protected boolean isUseSystem;
    protected String security;
    protected String serviceToken;

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountNick() {
        return this.accountNick;
    }

    public void setAccountNick(String accountNick) {
        this.accountNick = accountNick;
    }

    public String getAccountImgUrl() {
        return this.accountImgUrl;
    }

    public void setAccountImgUrl(String accountImgUrl) {
        this.accountImgUrl = accountImgUrl;
    }

    public String getServiceToken() {
        return this.serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public String getSecurity() {
        return this.security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public boolean getIsLogin() {
        return this.isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean getIsUseSystem() {
        return this.isUseSystem;
    }

    public void setIsUseSystem(boolean isUseSystem) {
        this.isUseSystem = isUseSystem;
    }

    public VRAccountInfo() {
    }

    /**
     * Reads the row at the cursor's current position, so the caller must already have moved the
     * cursor onto a row. Each column index comes from AppUtils.accountColumnIndex by name. Any
     * stored integer other than 1, for example 0 or 2, becomes false.
     */
    public VRAccountInfo(Cursor cursor) {
        this.accountId = cursor.getString(AppUtils.accountColumnIndex("accountId"));
        this.accountNick = cursor.getString(AppUtils.accountColumnIndex("accountNick"));
        this.accountImgUrl = cursor.getString(AppUtils.accountColumnIndex("accountImgUrl"));
        this.serviceToken = cursor.getString(AppUtils.accountColumnIndex("serviceToken"));
        this.security = cursor.getString(AppUtils.accountColumnIndex("security"));
        this.isLogin = cursor.getInt(AppUtils.accountColumnIndex("isLogin")) == 1;
        this.isUseSystem = cursor.getInt(AppUtils.accountColumnIndex("isUseSystem")) == 1;
    }

    /**
     * Starts from the field defaults (null strings, false flags) and copies only the keys the map
     * contains. A map holding just accountId gives an object with every other field unset, and a
     * null map leaves all defaults.
     */
    public VRAccountInfo(ContentValues contentValues) {
        updateByContentValues(contentValues);
    }

    @Override // com.mi.dlabs.component.mydao.DataObject
    public ContentValues toContentValues() {
        // All seven keys are always written. Each string first passes through
        // AppUtils.nullToEmpty, and each flag becomes 1 or 0.
        ContentValues contentValues = new ContentValues();
        contentValues.put("accountId", AppUtils.nullToEmpty(this.accountId));
        contentValues.put("accountNick", AppUtils.nullToEmpty(this.accountNick));
        contentValues.put("accountImgUrl", AppUtils.nullToEmpty(this.accountImgUrl));
        contentValues.put("serviceToken", AppUtils.nullToEmpty(this.serviceToken));
        contentValues.put("security", AppUtils.nullToEmpty(this.security));
        contentValues.put("isLogin", Integer.valueOf(this.isLogin ? 1 : 0));
        contentValues.put("isUseSystem", Integer.valueOf(this.isUseSystem ? 1 : 0));
        return contentValues;
    }

    @Override // com.mi.dlabs.component.mydao.DataObject
    public void updateByContentValues(ContentValues contentValues) {
        // An absent key leaves its field untouched, so this call patches the object rather than
        // resetting it.
        if (contentValues != null) {
            if (contentValues.containsKey("accountId")) {
                this.accountId = contentValues.getAsString("accountId");
            }
            if (contentValues.containsKey("accountNick")) {
                this.accountNick = contentValues.getAsString("accountNick");
            }
            if (contentValues.containsKey("accountImgUrl")) {
                this.accountImgUrl = contentValues.getAsString("accountImgUrl");
            }
            if (contentValues.containsKey("serviceToken")) {
                this.serviceToken = contentValues.getAsString("serviceToken");
            }
            if (contentValues.containsKey("security")) {
                this.security = contentValues.getAsString("security");
            }
            if (contentValues.containsKey("isLogin")) {
                // Only the value 1 counts as true, the same rule the cursor constructor uses.
                this.isLogin = contentValues.getAsInteger("isLogin").intValue() == 1;
            }
            if (contentValues.containsKey("isUseSystem")) {
                this.isUseSystem = contentValues.getAsInteger("isUseSystem").intValue() == 1;
            }
        }
    }
}
