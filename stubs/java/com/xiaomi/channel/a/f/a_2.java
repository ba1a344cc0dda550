/*
 * Stand-in for the push SDK's reflection helper (not available here): reads a static field or
 * calls a method by name; only the members this app calls.
 */
package com.xiaomi.channel.a.f;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class a_2 {

    private a_2() {
    }

    /**
     * The value of the static field {@code name} of {@code clazz} or its superclasses, hidden or
     * not, or null if there is no such field or it cannot be read.
     */
    public static Object a(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(null);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Calls the method {@code name} of {@code target} (declared in its class or a superclass,
     * hidden or not) that takes the given arguments, a boxed argument matching a primitive
     * parameter. Returns what the method returns, or null if there is no such method or the call
     * fails.
     */
    public static Object a(Object target, String name, Object... args) {
        if (target == null) {
            return null;
        }
        Object[] actual = args == null ? new Object[0] : args;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), actual)) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, actual);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? boxed(types[i]) : types[i];
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == long.class) return Long.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        if (primitive == char.class) return Character.class;
        if (primitive == float.class) return Float.class;
        if (primitive == double.class) return Double.class;
        return Void.class;
    }
}
