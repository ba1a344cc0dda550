/*
 * Rectangle read from a raw layout record, with x, y, w and h each defaulting to 0.
 */
package com.mi.dlabs.vr.bridgeforunity.data;

import com.mi.dlabs.vr.bridgeforunity.data.marshal.MarshalObject;

public class Layout extends MarshalObject {

    private Object mData;

    public int getX() {
        return (int) get("x", 0);
    }

    public int getY() {
        return (int) get("y", 0);
    }

    public int getW() {
        return (int) get("w", 0);
    }

    public int getH() {
        return (int) get("h", 0);
    }

    public Layout(Object object) {
        super(object);
    }

    public boolean isValid() {
        // Valid only when width and height are both positive; x and y are not checked, so w 2 with
        // h 0 is invalid.
        return getW() > 0 && getH() > 0;
    }
}
