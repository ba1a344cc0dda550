/*
 * Event object pairing a protocol method with its payload, both held in public mutable fields.
 */
package com.mi.dlabs.vr.companionclient.event;

import com.oculus.companion.server.Protocol;

public class EventApiLoaded {
    public Protocol.Method method;
    public Object payload;

    public EventApiLoaded(Protocol.Method method, Object payload) {
        this.method = method;
        this.payload = payload;
    }
}
