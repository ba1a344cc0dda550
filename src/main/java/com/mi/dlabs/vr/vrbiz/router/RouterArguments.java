package com.mi.dlabs.vr.vrbiz.router;

public @interface RouterArguments {
    RouterArgument[] args() default {};
}
