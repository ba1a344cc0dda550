/*
 * Stand-in for Realm's RealmQuery (Realm is native code, not usable on the JVM): filters the
 * in-memory store's objects by field values read through reflection.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/** Conditions on one model class, all of which must hold; evaluated when a find method runs. */
public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Keeps objects whose String field of that name equals the value (null matches null). */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = Realm.field(clazz, fieldName);
        conditions.add(o -> Objects.equals(Realm.read(field, o), value));
        return this;
    }

    /** The first stored object that matches, or null. */
    public E findFirst() {
        for (RealmModel o : realm.table(clazz)) {
            if (matches(o)) {
                return clazz.cast(o);
            }
        }
        return null;
    }

    /** All stored objects that match, in insertion order. */
    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<>();
        for (RealmModel o : realm.table(clazz)) {
            if (matches(o)) {
                rows.add(clazz.cast(o));
            }
        }
        return new RealmResults<>(realm, clazz, rows);
    }

    private boolean matches(Object o) {
        for (Predicate<Object> c : conditions) {
            if (!c.test(o)) {
                return false;
            }
        }
        return true;
    }
}
