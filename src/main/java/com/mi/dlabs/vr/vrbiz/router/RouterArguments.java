package com.mi.dlabs.vr.vrbiz.router;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RouterArguments {
    RouterArgument[] args() default {};
}
