/*
 * Stand-in for the account SDK's phone check result (not available here): what the account
 * service tells about a phone whose code was verified; only the members this app uses.
 */
package com.xiaomi.accountsdk.account.data;

/**
 * status: 0 the phone has no account yet, 1 it has one (userId, userName), 2 its account was
 * recycled. ticketToken lets the register flow go on; credential is null here.
 */
public class PhoneVerifyResult {

    private final int status;
    private final String userId;
    private final String userName;
    private final String ticketToken;

    public PhoneVerifyResult(int status, String userId, String userName, String ticketToken) {
        this.status = status;
        this.userId = userId;
        this.userName = userName;
        this.ticketToken = ticketToken;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getTicketToken() {
        return ticketToken;
    }

    public String getTicket() {
        return ticketToken;
    }

    public String getAccountId() {
        return userId;
    }

    public String getAccountName() {
        return userName;
    }

    public String getCredential() {
        return null;
    }
}
