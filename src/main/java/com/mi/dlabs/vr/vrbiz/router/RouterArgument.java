package com.mi.dlabs.vr.vrbiz.router;

public @interface RouterArgument {
    String name() default "";
    Class<?> type() default String.class;
    String alias() default "";
}
