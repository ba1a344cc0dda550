/*
 * Checked exception raised when a URI scheme matches no router entry.
 */
package com.mi.dlabs.vr.vrbiz.router;

public class UndefinedRouterSpecException extends Exception {
    public UndefinedRouterSpecException(String message) {
        super(message);
    }
}
