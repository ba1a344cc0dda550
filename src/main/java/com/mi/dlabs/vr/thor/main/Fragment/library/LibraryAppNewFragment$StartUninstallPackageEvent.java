/*
 * Tells the library fragment whether to show its uninstall or its cancel loading message.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

class LibraryAppNewFragment$StartUninstallPackageEvent {
        boolean isUninstall;

        public LibraryAppNewFragment$StartUninstallPackageEvent(String packageName, boolean isUninstall) {
            this.isUninstall = isUninstall;
        }
    }
