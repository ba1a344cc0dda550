package io.realm;

import com.mi.dlabs.vr.vrbiz.cache.ApiRequestRecord;
import com.mi.dlabs.vr.vrbiz.cache.InstalledAppRecord;
import com.mi.dlabs.vr.vrbiz.cache.PushRequestRecord;
import com.mi.dlabs.vr.vrbiz.supportedmodel.SupportedModelRecord;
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
class VRBizRealmModuleMediator extends io.realm.internal.n
{

    private static final Set<Class<? extends x>> a;

    VRBizRealmModuleMediator()
    {
    }

    /**
     * Every method here tests the same four classes in the same order. A new model class must be
     * added to each chain and to the static set.
     */
    @Override
    public final z a(Class<? extends x> modelClass, ac schema)
    {
        b(modelClass);
        if (modelClass.equals(ApiRequestRecord.class))
        {
            return a_2.a(schema);
        }
        if (modelClass.equals(PushRequestRecord.class))
        {
            return q.a(schema);
        }
        if (modelClass.equals(SupportedModelRecord.class))
        {
            return ag.a(schema);
        }
        if (modelClass.equals(InstalledAppRecord.class))
        {
            return l.a(schema);
        } else
        {
            throw c(modelClass);
        }
    }

    @Override
    public final c_2 a(Class<? extends x> modelClass, SharedRealm sharedRealm, boolean flag)
    {
        b(modelClass);
        if (modelClass.equals(ApiRequestRecord.class))
        {
            return a_2.a(sharedRealm, flag);
        }
        if (modelClass.equals(PushRequestRecord.class))
        {
            return q.a(sharedRealm, flag);
        }
        if (modelClass.equals(SupportedModelRecord.class))
        {
            return ag.a(sharedRealm, flag);
        }
        if (modelClass.equals(InstalledAppRecord.class))
        {
            return l.a(sharedRealm, flag);
        } else
        {
            throw c(modelClass);
        }
    }

    @Override
    public final String a(Class<? extends x> modelClass)
    {
        b(modelClass);
        if (modelClass.equals(ApiRequestRecord.class))
        {
            return a_2.d();
        }
        if (modelClass.equals(PushRequestRecord.class))
        {
            return q.d();
        }
        if (modelClass.equals(SupportedModelRecord.class))
        {
            return ag.d();
        }
        if (modelClass.equals(InstalledAppRecord.class))
        {
            return l.n();
        } else
        {
            throw c(modelClass);
        }
    }

    @Override
    public final <E extends x> E a(Class<E> modelClass, Object realm, io.realm.internal.o handle, c_2 info, boolean flag, List<String> names)
    {
        // The context is filled before b() checks the class and before any proxy is created.
        c.b_2 context = (c.b_2)c.f.get();
        try
        {
            context.a((c)realm, handle, info, flag, names);
            b(modelClass);
            if (modelClass.equals(ApiRequestRecord.class))
            {
                // The cast checks that the created object really is of type E before returning it.
                return (E)modelClass.cast(new a_2());
            }
            if (modelClass.equals(PushRequestRecord.class))
            {
                return (E)modelClass.cast(new q());
            }
            if (modelClass.equals(SupportedModelRecord.class))
            {
                return (E)modelClass.cast(new ag());
            }
            if (modelClass.equals(InstalledAppRecord.class))
            {
                return (E)modelClass.cast(new l());
            }
            throw c(modelClass);
        }
        finally
        {
            // Inside finally, so f() runs on every path, including the throw for a class outside
            // the four.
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
        // The matches are exact, so a plain subclass of a record class that is not a managed proxy
        // reaches the throw.
        if (modelClass.equals(ApiRequestRecord.class))
        {
            a_2.a(realm, (ApiRequestRecord)model, map);
        } else
        if (modelClass.equals(PushRequestRecord.class))
        {
            q.a(realm, (PushRequestRecord)model, map);
        } else
        if (modelClass.equals(SupportedModelRecord.class))
        {
            ag.a(realm, (SupportedModelRecord)model, map);
        } else
        if (modelClass.equals(InstalledAppRecord.class))
        {
            l.a(realm, (InstalledAppRecord)model, map);
        } else
        {
            throw c(modelClass);
        }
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
            if (modelClass.equals(ApiRequestRecord.class))
            {
                a_2.a(realm, (ApiRequestRecord)model, hashmap);
            } else
            if (modelClass.equals(PushRequestRecord.class))
            {
                q.a(realm, (PushRequestRecord)model, hashmap);
            } else
            if (modelClass.equals(SupportedModelRecord.class))
            {
                ag.a(realm, (SupportedModelRecord)model, hashmap);
            } else
            if (modelClass.equals(InstalledAppRecord.class))
            {
                l.a(realm, (InstalledAppRecord)model, hashmap);
            } else
            {
                throw c(modelClass);
            }
            // The first element has already been consumed, so only the remaining ones go through
            // the iterator.
            if (iterator.hasNext())
            {
                // This branch uses the first element's class again; later elements are not checked
                // one by one here.
                if (modelClass.equals(ApiRequestRecord.class))
                {
                    a_2.a(realm, iterator, hashmap);
                } else
                if (modelClass.equals(PushRequestRecord.class))
                {
                    q.a(realm, iterator, hashmap);
                } else
                if (modelClass.equals(SupportedModelRecord.class))
                {
                    ag.a(realm, iterator, hashmap);
                } else
                if (modelClass.equals(InstalledAppRecord.class))
                {
                    l.a(realm, iterator, hashmap);
                } else
                {
                    throw c(modelClass);
                }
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
        hashset.add(ApiRequestRecord.class);
        hashset.add(PushRequestRecord.class);
        hashset.add(SupportedModelRecord.class);
        hashset.add(InstalledAppRecord.class);
        // Read-only view; a() hands this same set to callers, who cannot modify it.
        a = Collections.unmodifiableSet(hashset);
    }
}
