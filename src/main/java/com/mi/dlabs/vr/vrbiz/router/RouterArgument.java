/*
 * Runtime annotation naming one routed query parameter, its value type and its Bundle key alias.
 */
package com.mi.dlabs.vr.vrbiz.router;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface RouterArgument {
    String name() default "";
    Class<?> type() default String.class;
    String alias() default "";
}
