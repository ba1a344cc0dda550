/*
 * Callback the client invokes when the account service's binder dies.
 */
package com.mi.dlabs.vr.callback;

public interface AppSdkServiceListener {

    public abstract void onAppSdkServiceDied();

}
