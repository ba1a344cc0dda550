/*
 * Keeps the app's custom permission names as string constants, so code can refer to them by field
 * rather than by repeating the literal text.
 */
package com.mi.dlabs.vr.thor;

public final class Manifest {
    /**
     * Values are full dotted names: the push one sits under this app's package, the rest under the
     * shared com.mi.dlabs prefix.
     */
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE = "com.mi.dlabs.vr.thor.permission.MIPUSH_RECEIVE";
        public static final java.lang.String ACCESS_ALL_DOWNLOADS = "com.mi.dlabs.permission.ACCESS_ALL_DOWNLOADS";
        public static final java.lang.String ACCESS_DOWNLOAD_MANAGER = "com.mi.dlabs.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final java.lang.String ACCESS_DOWNLOAD_MANAGER_ADVANCED = "com.mi.dlabs.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        public static final java.lang.String ACCESS_INSTALL_RESULT = "com.mi.dlabs.permission.ACCESS_INSTALL_RESULT";
    }

}
