package com.mi.dlabs.vr.vrbiz.router;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RouterArgument {
    String name() default "";
    Class<?> type() default String.class;
    String alias() default "";
}
