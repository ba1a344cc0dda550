/*
 * Declares an empty Realm module marked with the @RealmModule annotation.
 */
package com.mi.dlabs.vr.vrbiz.realm;

import io.realm.annotations.RealmModule;

@RealmModule
public class VRBizRealmModule {
}
