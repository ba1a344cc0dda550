/*
 * Connects Realm to the proxy for its single model class, CacheEntry. Each operation compares the
 * given class with CacheEntry.class and forwards to the matching static method of
 * CacheEntryRealmProxy, or throws the exception built by getMissingProxyClassException(). Schema
 * creation, table validation, naming and instance creation run checkClass() first, and
 * newInstance() loads this thread's object context before building the proxy and clears it after.
 * The insertOrUpdate overloads take the class from the object instead, stepping up one superclass
 * for managed proxies, and a collection shares one HashMap across all of its elements.
 */
package io.realm;

import com.mi.dlabs.vr.commonbiz.api.cache.CacheEntry;
import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RealmModule
class CommonBizRealmModuleMediator extends RealmProxyMediator
{

    /**
     * Holds only CacheEntry.class; set once in the static initializer and returned by
     * getModelClasses().
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;

    CommonBizRealmModuleMediator()
    {
    }

    @Override
    public final RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> modelClass, RealmSchema schema)
    {
        checkClass(modelClass);
        // Exact equals() match, so a subclass of CacheEntry falls through to the throw rather than
        // being treated as CacheEntry.
        if (modelClass.equals(CacheEntry.class))
        {
            return CacheEntryRealmProxy.createRealmObjectSchema(schema);
        } else
        {
            throw getMissingProxyClassException(modelClass);
        }
    }

    @Override
    public final ColumnInfo validateTable(Class<? extends RealmModel> modelClass, SharedRealm sharedRealm, boolean flag)
    {
        checkClass(modelClass);
        if (modelClass.equals(CacheEntry.class))
        {
            return CacheEntryRealmProxy.validateTable(sharedRealm, flag);
        } else
        {
            throw getMissingProxyClassException(modelClass);
        }
    }

    @Override
    public final String getTableName(Class<? extends RealmModel> modelClass)
    {
        checkClass(modelClass);
        if (modelClass.equals(CacheEntry.class))
        {
            return CacheEntryRealmProxy.getTableName();
        } else
        {
            throw getMissingProxyClassException(modelClass);
        }
    }

    @Override
    public final <E extends RealmModel> E newInstance(Class<E> modelClass, Object realm, Row handle, ColumnInfo info, boolean flag, List<String> names)
    {
        // The context is filled before checkClass() checks the class and before the proxy is created.
        BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
        try
        {
            // realm is cast to BaseRealm here, so an argument that is not a BaseRealm throws
            // ClassCastException before checkClass() runs; the finally block still clears the
            // context.
            context.set((BaseRealm)realm, handle, info, flag, names);
            checkClass(modelClass);
            if (modelClass.equals(CacheEntry.class))
            {
                // set() must come before this constructor and clear() after it, so the proxy is
                // built while the context holds this call's realm, row, column info and names.
                return (E)modelClass.cast(new CacheEntryRealmProxy());
            }
            throw getMissingProxyClassException(modelClass);
        }
        finally
        {
            // Inside finally, so clear() runs on every path, including the throw for an unsupported
            // class.
            context.clear();
        }
    }

    @Override
    public final Set<Class<? extends RealmModel>> getModelClasses()
    {
        return MODEL_CLASSES;
    }

    @Override
    public final void insertOrUpdate(Realm realm, RealmModel model, Map<RealmModel, Long> map)
    {
        Class modelClass;
        // Managed proxies subclass the model class.
        if (model instanceof RealmObjectProxy)
        {
            // Example: a managed CacheEntryRealmProxy gives CacheEntry, and an unmanaged
            // CacheEntry gives CacheEntry directly. A null model fails with NullPointerException
            // at getClass().
            modelClass = model.getClass().getSuperclass();
        } else
        {
            modelClass = model.getClass();
        }
        if (!modelClass.equals(CacheEntry.class))
        {
            throw getMissingProxyClassException(modelClass);
        }
        CacheEntryRealmProxy.insertOrUpdate(realm, (CacheEntry)model, map);
    }

    @Override
    public final void insertOrUpdate(Realm realm, Collection<? extends RealmModel> collection)
    {
        Iterator<? extends RealmModel> iterator = collection.iterator();
        HashMap<RealmModel, Long> hashmap = new HashMap<>(collection.size());
        // An empty collection writes nothing and throws nothing.
        if (iterator.hasNext())
        {
            RealmModel model = iterator.next();
            Class modelClass;
            // The first element decides the model class for the whole collection.
            if (model instanceof RealmObjectProxy)
            {
                modelClass = model.getClass().getSuperclass();
            } else
            {
                modelClass = model.getClass();
            }
            if (!modelClass.equals(CacheEntry.class))
            {
                throw getMissingProxyClassException(modelClass);
            }
            CacheEntryRealmProxy.insertOrUpdate(realm, (CacheEntry)model, hashmap);
            // next() already consumed the first element, so the iterator overload starts at the
            // second; later elements are not class-checked here, and both calls share hashmap.
            if (iterator.hasNext())
            {
                if (!modelClass.equals(CacheEntry.class))
                {
                    throw getMissingProxyClassException(modelClass);
                }
                CacheEntryRealmProxy.insertOrUpdate(realm, iterator, hashmap);
            }
        }
    }

    @Override
    public final boolean transformerApplied()
    {
        return true;
    }

    static 
    {
        Set hashset = new HashSet<>();
        hashset.add(CacheEntry.class);
        // Read-only view; getModelClasses() hands this same set to callers, who cannot modify it.
        MODEL_CLASSES = Collections.unmodifiableSet(hashset);
    }
}
