/*
 * Typed view of a raw sale record, with full and discount prices as doubles and start and
 * expiration as longs. isForSale compares the start and expiration values against
 * System.currentTimeMillis.
 */
package com.mi.dlabs.vr.bridgeforunity.data;

import com.mi.dlabs.vr.bridgeforunity.data.marshal.MarshalObject;

public class AppSale extends MarshalObject {

    public AppSale(Object mData) {
        super(mData);
    }

    public double getFullPrice() {
        return (double) get("full", 0.0);
    }

    public double getDiscountPrice() {
        return (double) get("discount", 0.0);
    }

    public long getStartTime() {
        return (long) get("start", 0);
    }

    public long getExpiration() {
        return (long) get("expiration", 0);
    }
}
