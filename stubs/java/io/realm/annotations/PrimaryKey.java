/*
 * Stand-in for Realm's @PrimaryKey annotation (Realm is native code, not usable on the JVM): marks
 * the field whose value identifies a stored object, so insertOrUpdate replaces it.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the key field of a model class. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
