/*
 * Stand-in for the passport SDK's service-token UI response (not available here): the answer
 * channel of a service-token request that needed the user; only the members this app calls.
 */
package com.xiaomi.passport.servicetoken;

import android.os.Bundle;

/**
 * The app only checks for this type and hands it a result or an error; it never makes one, so
 * how an answer is delivered is left to whoever does.
 */
public abstract class ServiceTokenUIResponse {

    /** Delivers the result. */
    public abstract void a(Bundle result);

    /** Delivers an error, e.g. code 4 with "canceled". */
    public abstract void a(int errorCode, String errorMessage);
}
