/*
 * A Serializable record of a login, holding a token, an integer type and a fromCache flag that
 * starts as false.
 */
package com.mi.dlabs.vr.commonbiz.account;

import java.io.Serializable;

public class VRAccountLoginEvent implements Serializable {
    public boolean fromCache = false;
    public String token;
    public int type;
}
