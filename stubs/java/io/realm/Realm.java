/*
 * Stand-in for the Realm database (io.realm, native code, not usable on the JVM): an in-memory
 * store with the members this app calls.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;

/**
 * One open view of the store shared by every configuration with the same name. Writes are made
 * inside {@link #executeTransaction}; they go to a private copy that replaces the shared data on
 * commit and is dropped if the transaction throws.
 */
public class Realm implements Closeable {

    /** Work run inside one write transaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    /** The data of one configuration name: committed tables by model class, and the write lock. */
    private static final class Store {
        final ReentrantLock writeLock = new ReentrantLock();
        volatile Map<Class<?>, List<RealmModel>> committed = new HashMap<>();
    }

    private static final Map<String, Store> STORES = new ConcurrentHashMap<>();

    private final Store store;

    /** This instance's copy of the tables while a transaction is open, else null. */
    private Map<Class<?>, List<RealmModel>> working;

    private Realm(Store store) {
        this.store = store;
    }

    /** Called by the app at start; the in-memory store needs nothing from the context. */
    public static void init(Context context) {
    }

    /** Opens an instance on the store kept for the configuration's name. */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(STORES.computeIfAbsent(configuration.name, n -> new Store()));
    }

    /** Runs the transaction and commits it, or rolls it back and rethrows if it throws. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable t) {
            cancelTransaction();
            throw t;
        }
        commitTransaction();
    }

    /**
     * Stores a copy of the object, replacing a stored object of its class with an equal primary
     * key. An object of a class without a @PrimaryKey field is added as a new one, as in Realm.
     */
    public void insertOrUpdate(RealmModel object) {
        RealmModel copy = copyOf(object);
        List<RealmModel> table = working.computeIfAbsent(copy.getClass(), c -> new ArrayList<>());
        for (Field key : fields(copy.getClass())) {
            if (key.isAnnotationPresent(PrimaryKey.class)) {
                Object value = read(key, copy);
                for (int i = 0; i < table.size(); i++) {
                    if (Objects.equals(read(key, table.get(i)), value)) {
                        table.set(i, copy);
                        return;
                    }
                }
            }
        }
        table.add(copy);
    }

    /** {@link #insertOrUpdate(RealmModel)} for each object in turn. */
    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insertOrUpdate(object);
        }
    }

    /** Starts a query over the stored objects of the class. */
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Rolls back a transaction left open. */
    @Override
    public void close() {
        if (working != null) {
            cancelTransaction();
        }
    }

    /** The stored objects of the class as this instance sees them. */
    List<RealmModel> table(Class<?> clazz) {
        List<RealmModel> table = (working != null ? working : store.committed).get(clazz);
        return table != null ? table : Collections.emptyList();
    }

    /** Removes the given stored objects (matched by identity) from the class's table. */
    void delete(Class<?> clazz, Collection<?> objects) {
        Set<Object> doomed = Collections.newSetFromMap(new IdentityHashMap<>());
        doomed.addAll(objects);
        List<RealmModel> table = working.get(clazz);
        if (table != null) {
            table.removeIf(doomed::contains);
        }
    }

    private void beginTransaction() {
        store.writeLock.lock();
        working = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmModel>> e : store.committed.entrySet()) {
            working.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    private void commitTransaction() {
        store.committed = working;
        working = null;
        store.writeLock.unlock();
    }

    private void cancelTransaction() {
        working = null;
        store.writeLock.unlock();
    }

    /** The instance fields of a model class, its own first, in declaration order. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class;
                c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /** The named field of a model class. */
    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no field " + name);
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copyOf(E source) {
        try {
            Constructor<?> constructor = source.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Field f : fields(source.getClass())) {
                f.set(copy, f.get(source));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + source.getClass().getName(), e);
        }
    }
}
