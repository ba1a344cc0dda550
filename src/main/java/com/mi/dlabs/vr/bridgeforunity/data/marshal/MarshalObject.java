/*
 * Wraps one object and reaches into it by reflection. call invokes a public method by name, and
 * get follows a dotted chain of public fields, e.g. "a.b" reads field b of field a. Lookup
 * failures are swallowed and come back as null.
 */
package com.mi.dlabs.vr.bridgeforunity.data.marshal;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MarshalObject {
    private Object mData;

    public MarshalObject(Object data) {
        mData = data;
    }

    @SuppressWarnings("unused")
    public Object call(String methodName, Object... params) {
        List<Class> classList = new ArrayList<>(params.length);
        for (Object obj : params) {
            // A null argument throws here, before the try. Parameter types are the arguments'
            // exact runtime classes, so a method declared with an int parameter is not found when
            // given an Integer, and call returns null.
            classList.add(obj.getClass());
        }

        Object ret = null;
        try {
            Class<?> targetClass = mData.getClass();
            Method method = targetClass.getMethod(methodName, classList.toArray(new Class[0]));
            ret = method.invoke(mData, params);
        } catch (Exception e) {
            //Ignore
        }

        return ret;
    }

    @SuppressWarnings("unused")
    public Object get(String key) {
        Object ret = null;
        String[] keys = key.split("\\.");
        Object tmp = mData;

        try {
            for (String k : keys) {
                Class<?> targetClass = tmp.getClass();
                Field field = targetClass.getField(k);
                tmp = field.get(tmp);
            }
        } catch (Exception e) {
            return ret;
        }

        // Returns null rather than the wrapped object itself when the walk ends on mData.
        if (tmp != mData) {
            ret = tmp;
        }

        return ret;
    }

    @SuppressWarnings("unused")
    public Object get(String key, Object defaultVal) {
        Object ret = get(key);
        if (ret == null) {
            ret = defaultVal;
        }
        return ret;
    }

    @SuppressWarnings("unused")
    public Object getOrigin() {
        return mData;
    }
}
