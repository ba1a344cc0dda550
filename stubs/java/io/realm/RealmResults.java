/*
 * Stand-in for Realm's RealmResults (Realm is native code, not usable on the JVM): a list of the
 * stored objects a query matched.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

/** The stored objects a query found; read-only except for {@link #deleteAllFromRealm()}. */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Deletes these objects from the store (inside a transaction); true if there were any. */
    public boolean deleteAllFromRealm() {
        boolean any = !rows.isEmpty();
        realm.delete(clazz, rows);
        rows.clear();
        return any;
    }
}
