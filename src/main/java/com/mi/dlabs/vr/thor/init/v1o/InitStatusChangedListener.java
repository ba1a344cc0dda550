/*
 * Callback an init step uses to report which initialization status comes next.
 */
package com.mi.dlabs.vr.thor.init.v1o;

public interface InitStatusChangedListener {

    void onInitStatusChanged(V1OInitActivity.INIT_STATUS initStatus);

}
