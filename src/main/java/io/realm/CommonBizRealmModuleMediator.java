package io.realm;

import com.mi.dlabs.vr.commonbiz.api.cache.CacheEntry;
import io.realm.annotations.RealmModule;
import io.realm.internal.SharedRealm;
import io.realm.internal.c_2;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RealmModule
class CommonBizRealmModuleMediator extends io.realm.internal.n
{

    private static final Set<Class<? extends x>> a;

    CommonBizRealmModuleMediator()
    {
    }

    @Override
    public final z a(Class<? extends x> modelClass, ac schema)
    {
        b(modelClass);
        if (modelClass.equals(CacheEntry.class))
        {
            return ai.a(schema);
        } else
        {
            throw c(modelClass);
        }
    }

    @Override
    public final c_2 a(Class<? extends x> modelClass, SharedRealm sharedRealm, boolean flag)
    {
        b(modelClass);
        if (modelClass.equals(CacheEntry.class))
        {
            return ai.a(sharedRealm, flag);
        } else
        {
            throw c(modelClass);
        }
    }

    @Override
    public final String a(Class<? extends x> modelClass)
    {
        b(modelClass);
        if (modelClass.equals(CacheEntry.class))
        {
            return ai.d();
        } else
        {
            throw c(modelClass);
        }
    }

    @Override
    public final <E extends x> E a(Class<E> modelClass, Object realm, io.realm.internal.o handle, c_2 info, boolean flag, List<String> names)
    {
        // The context is filled before b() checks the class and before the proxy is created.
        c.b_2 context = (c.b_2)c.f.get();
        try
        {
            context.a((c)realm, handle, info, flag, names);
            b(modelClass);
            if (modelClass.equals(CacheEntry.class))
            {
                // The cast checks that the created object really is of type E before returning it.
                return (E)modelClass.cast(new ai());
            }
            throw c(modelClass);
        }
        finally
        {
            // Inside finally, so f() runs on every path, including the throw for an unsupported
            // class.
            context.f();
        }
    }

    @Override
    public final Set<Class<? extends x>> a()
    {
        return a;
    }

    @Override
    public final void a(r realm, x model, Map<x, Long> map)
    {
        Class modelClass;
        // Managed proxies subclass the model class.
        if (model instanceof io.realm.internal.m)
        {
            modelClass = model.getClass().getSuperclass();
        } else
        {
            modelClass = model.getClass();
        }
        // The match is exact, so a plain subclass of CacheEntry that is not a managed proxy is
        // rejected.
        if (!modelClass.equals(CacheEntry.class))
        {
            throw c(modelClass);
        }
        ai.a(realm, (CacheEntry)model, map);
    }

    @Override
    public final void a(r realm, Collection<? extends x> collection)
    {
        Iterator<? extends x> iterator = collection.iterator();
        // One map is shared by the first element's call and by the call for all remaining
        // elements.
        HashMap<x, Long> hashmap = new HashMap<>(collection.size());
        // An empty collection does nothing: no class check, no write, no exception.
        if (iterator.hasNext())
        {
            x model = iterator.next();
            Class modelClass;
            // The first element decides the model class for the whole collection.
            if (model instanceof io.realm.internal.m)
            {
                modelClass = model.getClass().getSuperclass();
            } else
            {
                modelClass = model.getClass();
            }
            if (!modelClass.equals(CacheEntry.class))
            {
                throw c(modelClass);
            }
            ai.a(realm, (CacheEntry)model, hashmap);
            if (iterator.hasNext())
            {
                if (!modelClass.equals(CacheEntry.class))
                {
                    throw c(modelClass);
                }
                // The iterator has already consumed the first element, so only the remaining ones
                // are handed on here.
                ai.a(realm, iterator, hashmap);
            }
        }
    }

    @Override
    public final boolean b()
    {
        return true;
    }

    static 
    {
        Set hashset = new HashSet<>();
        hashset.add(CacheEntry.class);
        // Read-only view; a() hands this same set to callers, who cannot modify it.
        a = Collections.unmodifiableSet(hashset);
    }
}
