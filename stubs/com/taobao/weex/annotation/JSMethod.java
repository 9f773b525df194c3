// Stand-in for the Weex SDK (com.taobao.weex.annotation.JSMethod): marks a module method callable from JS.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    String NOT_SET = "_";

    /** Name JS calls the method by; the Java name when not set. */
    String alias() default NOT_SET;

    /** Whether the method runs on the UI thread. */
    boolean uiThread() default true;
}
