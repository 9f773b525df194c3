// Stand-in for the Weex SDK (com.taobao.weex.annotation.Component): options of a component class.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Component {

    /** Whether the host view is created only when first needed. */
    boolean lazyload() default true;
}
