/*
 * Stand-in for the SIM activation client (not available here): calls the system's activation
 * service through IActivateService. That service is not on this device, so every call finds no
 * service: activations fail with CloudServiceFailureException and no SIM has activation info.
 * Only the members this app uses.
 */
package com.xiaomi.accountsdk.activate;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ActivateInfoProvider {

    /** The error code of a call that found no activation service. */
    public static final int ERROR_SERVICE_NOT_FOUND = 2;

    private static ActivateInfoProvider instance;

    private final Context context;
    private IActivateService service;

    private ActivateInfoProvider(Context context) {
        this.context = context;
    }

    public static synchronized ActivateInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ActivateInfoProvider(context);
        }
        return instance;
    }

    /** The activation info of the SIM in this slot, or null when none is known. */
    public Bundle getActivateInfo(int simIndex) {
        ActivateFuture<Bundle> future = new ActivateFuture<>(new ActivateStatusCall(this, simIndex));
        future.run();
        try {
            return future.get(0, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    /** Starts activating the SIM in this slot for the feature. */
    public ActivateFuture<Bundle> activate(int simIndex, int featureIndex, String sid, String ticket, int actionCode) {
        ActivateFuture<Bundle> future = new ActivateFuture<>(
                new ActivateServiceCall(this, simIndex, featureIndex, sid, ticket, actionCode, false));
        future.run();
        return future;
    }

    /** One call to the activation service; its response ends the call's future. */
    abstract class ServiceCall implements java.util.concurrent.Callable<Bundle> {

        private final Bundle[] result = new Bundle[1];
        private final IActivateServiceResponse response = new IActivateServiceResponse.Stub() {
            @Override
            public void onResult(Bundle bundle) {
                result[0] = bundle;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                result[0] = null;
            }
        };

        protected IActivateService getService() throws RemoteException {
            if (service == null) {
                throw new RemoteException("activation service not found");
            }
            return service;
        }

        protected IActivateServiceResponse getResponse() {
            return response;
        }

        protected abstract void invoke() throws RemoteException;

        @Override
        public Bundle call() throws Exception {
            try {
                invoke();
            } catch (RemoteException e) {
                throw new CloudServiceFailureException(ERROR_SERVICE_NOT_FOUND, e.getMessage());
            }
            return result[0];
        }
    }

    /** The result of one activation call. */
    public static class ActivateFuture<T> {

        private final FutureTask<T> task;

        ActivateFuture(java.util.concurrent.Callable<T> call) {
            task = new FutureTask<>(call);
        }

        void run() {
            task.run();
        }

        /** Waits for the result; a failure is rethrown as the error it is. */
        public T get(long timeout, TimeUnit unit) throws java.io.IOException, CloudServiceFailureException,
                OperationCancelledException {
            try {
                return task.get(timeout, unit);
            } catch (InterruptedException | java.util.concurrent.CancellationException e) {
                throw new OperationCancelledException(String.valueOf(e.getMessage()));
            } catch (TimeoutException e) {
                throw new java.io.IOException(e);
            } catch (ExecutionException e) {
                if (e.getCause() instanceof CloudServiceFailureException) {
                    throw (CloudServiceFailureException) e.getCause();
                }
                throw new java.io.IOException(e.getCause());
            }
        }
    }
}
