/*
 * Stand-in for Realm's @RealmModule annotation (Realm is native code, not usable on the JVM):
 * marks the schema modules this app passes to RealmConfiguration.Builder.modules.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class as a set of model classes. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
}
