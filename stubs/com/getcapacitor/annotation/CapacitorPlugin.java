// Stand-in for the web bridge library (served by no registry), written from this tree's callers:
// names a plugin class for the page and lists the request codes it handles.
package com.getcapacitor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CapacitorPlugin {
    String name() default "";

    int[] requestCodes() default {};
}
