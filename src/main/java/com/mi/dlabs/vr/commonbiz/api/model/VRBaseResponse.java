/*
 * Base response shape where isSuccess treats code 0 as success, and subclasses override isEmpty or
 * getLastUpdateTime.
 */
package com.mi.dlabs.vr.commonbiz.api.model;

/**
 * base class for http response
 */
public class VRBaseResponse {
    public int    code;
    public String msg;

    public         long   getLastUpdateTime() { return 0; }
    public         boolean isSuccess()        { return code == 0; }
    public boolean isEmpty() { return false; }

    public transient String originalJsonStr;
}
