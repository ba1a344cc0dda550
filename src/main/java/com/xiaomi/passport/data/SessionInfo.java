/*
 * Holds one signed-in session. The user id, service token, pass token and security key are fixed
 * at construction, and the expiry time can change later. SessionManager keeps the current
 * instance.
 */
package com.xiaomi.passport.data;

public final class SessionInfo {
    private String passToken;
    private String serviceToken;
    private String userId;
    private String securityKey;
    /**
     * Stays 0 until setExpiresAt is called, because the constructor does not set it.
     */
    private long expiresAt;

    public SessionInfo(String userId, String serviceToken, String passToken, String securityKey) {
        this.userId = userId;
        this.serviceToken = serviceToken;
        this.passToken = passToken;
        this.securityKey = securityKey;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getServiceToken() {
        return this.serviceToken;
    }

    public final String getSecurityKey() {
        return this.securityKey;
    }

    public final String getPassToken() {
        return this.passToken;
    }

    public final long getExpiresAt() {
        return this.expiresAt;
    }

    public final void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }
}
