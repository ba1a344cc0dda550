/*
 * Runtime annotation on a target class that groups its RouterArgument declarations.
 */
package com.mi.dlabs.vr.vrbiz.router;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface RouterArguments {
    RouterArgument[] args() default {};
}
