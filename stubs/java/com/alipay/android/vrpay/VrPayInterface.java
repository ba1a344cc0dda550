/*
 * Stand-in for the Alipay VR pay service's interface (not available here): the service answers
 * every pay or auth request as cancelled; only the members this app uses.
 */
package com.alipay.android.vrpay;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface VrPayInterface extends IInterface {

    boolean isReady() throws RemoteException;

    void registerCallback(VrPayCallback callback) throws RemoteException;

    void unregisterCallback(VrPayCallback callback) throws RemoteException;

    Bundle sendRequest(Bundle request) throws RemoteException;

    Bundle queryStatus(Bundle request) throws RemoteException;

    /**
     * asInterface gives, for a bound service, a local stand-in that is ready and answers every
     * request with resultStatus "6001" (cancelled) and memo "cancelled"; null for null.
     */
    abstract class VrPayInterfaceStub {

        private VrPayInterfaceStub() {
        }

        public static VrPayInterface asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new VrPayInterface() {
                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void registerCallback(VrPayCallback callback) {
                }

                @Override
                public void unregisterCallback(VrPayCallback callback) {
                }

                @Override
                public Bundle sendRequest(Bundle request) {
                    return cancelled();
                }

                @Override
                public Bundle queryStatus(Bundle request) {
                    return cancelled();
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }

        static Bundle cancelled() {
            Bundle result = new Bundle();
            result.putString("resultStatus", "6001");
            result.putString("memo", "cancelled");
            result.putString("result", "");
            return result;
        }
    }
}
