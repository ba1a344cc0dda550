/*
 * Routes Realm operations for four model classes, ApiRequestRecord, PushRequestRecord,
 * SupportedModelRecord and InstalledAppRecord, to their generated proxy classes. Every method
 * tests the class against them in that order with exact equals() checks, calls the static method
 * of the first match, and throws the exception from getMissingProxyClassException() when none
 * match. createRealmObjectSchema, validateTable, getTableName and newInstance call checkClass()
 * before matching, and newInstance also sets this thread's object context around proxy
 * construction. The insertOrUpdate overloads skip checkClass() and take the class from the object
 * itself, reaching the model class through the superclass when given a managed proxy.
 */
package io.realm;

import com.mi.dlabs.vr.vrbiz.cache.ApiRequestRecord;
import com.mi.dlabs.vr.vrbiz.cache.InstalledAppRecord;
import com.mi.dlabs.vr.vrbiz.cache.PushRequestRecord;
import com.mi.dlabs.vr.vrbiz.supportedmodel.SupportedModelRecord;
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
class VRBizRealmModuleMediator extends RealmProxyMediator
{

    /**
     * The four model classes, fixed by the static initializer; getModelClasses() returns this set,
     * and the methods below match against the same four.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;

    VRBizRealmModuleMediator()
    {
    }

    @Override
    public final RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> modelClass, RealmSchema schema)
    {
        checkClass(modelClass);
        // Only exact classes match, so a subclass of any of the four reaches the final throw. The
        // order of tests does not change the result, since a class equals at most one of them.
        if (modelClass.equals(ApiRequestRecord.class))
        {
            return ApiRequestRecordRealmProxy.createRealmObjectSchema(schema);
        }
        if (modelClass.equals(PushRequestRecord.class))
        {
            return PushRequestRecordRealmProxy.createRealmObjectSchema(schema);
        }
        if (modelClass.equals(SupportedModelRecord.class))
        {
            return SupportedModelRecordRealmProxy.createRealmObjectSchema(schema);
        }
        if (modelClass.equals(InstalledAppRecord.class))
        {
            return InstalledAppRecordRealmProxy.createRealmObjectSchema(schema);
        } else
        {
            // Reached by any class outside the four that checkClass() did not reject; the
            // exception is built by the base class and thrown here.
            throw getMissingProxyClassException(modelClass);
        }
    }

    @Override
    public final ColumnInfo validateTable(Class<? extends RealmModel> modelClass, SharedRealm sharedRealm, boolean flag)
    {
        checkClass(modelClass);
        if (modelClass.equals(ApiRequestRecord.class))
        {
            // flag is passed to the proxy unchanged; this method neither reads nor alters it.
            return ApiRequestRecordRealmProxy.validateTable(sharedRealm, flag);
        }
        if (modelClass.equals(PushRequestRecord.class))
        {
            return PushRequestRecordRealmProxy.validateTable(sharedRealm, flag);
        }
        if (modelClass.equals(SupportedModelRecord.class))
        {
            return SupportedModelRecordRealmProxy.validateTable(sharedRealm, flag);
        }
        if (modelClass.equals(InstalledAppRecord.class))
        {
            return InstalledAppRecordRealmProxy.validateTable(sharedRealm, flag);
        } else
        {
            throw getMissingProxyClassException(modelClass);
        }
    }

    @Override
    public final String getTableName(Class<? extends RealmModel> modelClass)
    {
        checkClass(modelClass);
        if (modelClass.equals(ApiRequestRecord.class))
        {
            return ApiRequestRecordRealmProxy.getTableName();
        }
        if (modelClass.equals(PushRequestRecord.class))
        {
            return PushRequestRecordRealmProxy.getTableName();
        }
        if (modelClass.equals(SupportedModelRecord.class))
        {
            return SupportedModelRecordRealmProxy.getTableName();
        }
        if (modelClass.equals(InstalledAppRecord.class))
        {
            return InstalledAppRecordRealmProxy.getTableName();
        } else
        {
            throw getMissingProxyClassException(modelClass);
        }
    }

    @Override
    public final <E extends RealmModel> E newInstance(Class<E> modelClass, Object realm, Row handle, ColumnInfo info, boolean flag, List<String> names)
    {
        // The context is filled before checkClass() checks the class and before any proxy is created.
        BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
        try
        {
            // Casting realm to BaseRealm can throw ClassCastException before checkClass() runs;
            // either way the finally block clears the context.
            context.set((BaseRealm)realm, handle, info, flag, names);
            checkClass(modelClass);
            if (modelClass.equals(ApiRequestRecord.class))
            {
                // Each proxy constructor runs while the context still holds this call's realm,
                // row, column info and names, which is why set() comes first and clear() only in
                // finally.
                return (E)modelClass.cast(new ApiRequestRecordRealmProxy());
            }
            if (modelClass.equals(PushRequestRecord.class))
            {
                return (E)modelClass.cast(new PushRequestRecordRealmProxy());
            }
            if (modelClass.equals(SupportedModelRecord.class))
            {
                return (E)modelClass.cast(new SupportedModelRecordRealmProxy());
            }
            if (modelClass.equals(InstalledAppRecord.class))
            {
                return (E)modelClass.cast(new InstalledAppRecordRealmProxy());
            }
            throw getMissingProxyClassException(modelClass);
        }
        finally
        {
            // Inside finally, so clear() runs on every path, including the throw for a class outside
            // the four.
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
            // Example: a managed InstalledAppRecordRealmProxy gives InstalledAppRecord, while an
            // unmanaged PushRequestRecord is used as is. A null model fails at getClass() with
            // NullPointerException.
            modelClass = model.getClass().getSuperclass();
        } else
        {
            modelClass = model.getClass();
        }
        // Unlike the methods above, no checkClass() runs here, so an unsupported class is caught
        // only by the final throw.
        if (modelClass.equals(ApiRequestRecord.class))
        {
            ApiRequestRecordRealmProxy.insertOrUpdate(realm, (ApiRequestRecord)model, map);
        } else
        if (modelClass.equals(PushRequestRecord.class))
        {
            PushRequestRecordRealmProxy.insertOrUpdate(realm, (PushRequestRecord)model, map);
        } else
        if (modelClass.equals(SupportedModelRecord.class))
        {
            SupportedModelRecordRealmProxy.insertOrUpdate(realm, (SupportedModelRecord)model, map);
        } else
        if (modelClass.equals(InstalledAppRecord.class))
        {
            InstalledAppRecordRealmProxy.insertOrUpdate(realm, (InstalledAppRecord)model, map);
        } else
        {
            // getMissingProxyClassException() only builds the exception; the throw here is what
            // ends the call.
            throw getMissingProxyClassException(modelClass);
        }
    }

    @Override
    public final void insertOrUpdate(Realm realm, Collection<? extends RealmModel> collection)
    {
        Iterator<? extends RealmModel> iterator = collection.iterator();
        // One map for the whole call, sized to the collection and shared by the first element's
        // call and the iterator call.
        HashMap<RealmModel, Long> hashmap = new HashMap<>(collection.size());
        // An empty collection returns without any write or exception.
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
            if (modelClass.equals(ApiRequestRecord.class))
            {
                ApiRequestRecordRealmProxy.insertOrUpdate(realm, (ApiRequestRecord)model, hashmap);
            } else
            if (modelClass.equals(PushRequestRecord.class))
            {
                PushRequestRecordRealmProxy.insertOrUpdate(realm, (PushRequestRecord)model, hashmap);
            } else
            if (modelClass.equals(SupportedModelRecord.class))
            {
                SupportedModelRecordRealmProxy.insertOrUpdate(realm, (SupportedModelRecord)model, hashmap);
            } else
            if (modelClass.equals(InstalledAppRecord.class))
            {
                InstalledAppRecordRealmProxy.insertOrUpdate(realm, (InstalledAppRecord)model, hashmap);
            } else
            {
                throw getMissingProxyClassException(modelClass);
            }
            // Example: for [x, y, z], all PushRequestRecord, x went through the single-object call
            // above and the iterator now yields y then z to PushRequestRecordRealmProxy. Elements
            // after the first are not class-checked here, so a mixed collection reaches the first
            // element's proxy as is.
            if (iterator.hasNext())
            {
                // Same order of tests as above; modelClass is unchanged, so the branch taken
                // matches the one used for the first element.
                if (modelClass.equals(ApiRequestRecord.class))
                {
                    ApiRequestRecordRealmProxy.insertOrUpdate(realm, iterator, hashmap);
                } else
                if (modelClass.equals(PushRequestRecord.class))
                {
                    PushRequestRecordRealmProxy.insertOrUpdate(realm, iterator, hashmap);
                } else
                if (modelClass.equals(SupportedModelRecord.class))
                {
                    SupportedModelRecordRealmProxy.insertOrUpdate(realm, iterator, hashmap);
                } else
                if (modelClass.equals(InstalledAppRecord.class))
                {
                    InstalledAppRecordRealmProxy.insertOrUpdate(realm, iterator, hashmap);
                } else
                {
                    throw getMissingProxyClassException(modelClass);
                }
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
        // Four distinct classes, so the set ends with exactly four elements.
        Set hashset = new HashSet<>();
        hashset.add(ApiRequestRecord.class);
        hashset.add(PushRequestRecord.class);
        hashset.add(SupportedModelRecord.class);
        hashset.add(InstalledAppRecord.class);
        // Read-only view; getModelClasses() hands this same set to callers, who cannot modify it.
        MODEL_CLASSES = Collections.unmodifiableSet(hashset);
    }
}
