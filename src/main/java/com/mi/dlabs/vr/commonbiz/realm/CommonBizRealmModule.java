/*
 * Declares a Realm module with default settings and no members.
 */
package com.mi.dlabs.vr.commonbiz.realm;

import io.realm.annotations.RealmModule;

@RealmModule
public class CommonBizRealmModule {
}
