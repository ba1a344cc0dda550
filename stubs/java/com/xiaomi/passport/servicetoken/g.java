/*
 * Stand-in for the passport SDK's service-token future (not available here): runs one request and
 * hands back its ServiceTokenResult; only the members this app calls.
 */
package com.xiaomi.passport.servicetoken;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * a() waits for the result. An interrupted wait answers ERROR_CANCELLED and a failed request
 * ERROR_IOERROR, so a() never throws.
 */
public class g extends FutureTask<ServiceTokenResult> {

    private final String sid;

    public g(String sid, Callable<ServiceTokenResult> request) {
        super(request);
        this.sid = sid;
    }

    public ServiceTokenResult a() {
        try {
            return get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new ServiceTokenResult.a_2(sid).a(ServiceTokenResult.b_2.ERROR_CANCELLED).a();
        } catch (ExecutionException e) {
            return new ServiceTokenResult.a_2(sid).a(ServiceTokenResult.b_2.ERROR_IOERROR).a();
        }
    }
}
