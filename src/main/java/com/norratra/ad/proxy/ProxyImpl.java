package com.norratra.ad.proxy;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the class that implements a Proxiable interface, for {@link ProxyRegistry} to load when
 * none was registered.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProxyImpl {

    /** Fully qualified name of the implementation, which needs a no-argument constructor. */
    String impl();
}
