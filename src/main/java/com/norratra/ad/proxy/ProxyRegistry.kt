/*
 * Hands out one cached java.lang.reflect.Proxy per Proxiable interface, so callers get a usable
 * object even when no implementation is present. getProxy first looks for an implementation class
 * registered through register or registerByName, then for one named in the interface's ProxyImpl
 * annotation. It creates that class with its no-arg constructor and forwards calls to it. With
 * neither, it builds a proxy whose calls return default values. Lookups are serialized on the
 * registry, and because a cached proxy is reused, registering after the first getProxy for an
 * interface does not affect it.
 */
package com.norratra.ad.proxy

import android.util.Log

import com.norratra.ad.base.proxy.Proxiable

import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * 目的是为了避免组件化时[ProxyImpl]没初始用时的崩溃
 * 1、用以注册用的。
 * 2、获取的。
 */
object ProxyRegistry {
    private const val TAG = "TMEAD:Base:TMEProxy"

    private val proxies = HashMap<Class<out Proxiable>, Proxiable>()
    //可以提前注册某个接口的具体实现类。
    //这个实际上是优先级更高的。
    private val implClasses = HashMap<Class<out Proxiable>, Class<*>>()

    //==========下面是注册用的=========
    /**
     * 注册。
     */
    fun <T : Proxiable> register(proxy: Class<out Proxiable>, impl: Class<T>) {
        // A later registration for the same interface replaces the earlier one.
        implClasses[proxy] = impl
    }

    /**
     * 不一定存在那个类。
     */
    fun registerByName(proxy: Class<out Proxiable>, implClassName: String) {
        try {
            // The name is resolved through the interface's own class loader. If that loader is
            // null nothing is registered, and a class that cannot be found is logged and skipped.
            proxy.classLoader?.let {
                implClasses[proxy] = it.loadClass(implClassName)
            }
        } catch (e: ClassNotFoundException) {
            Log.e(TAG, "cannot register $implClassName", e)
        }

    }

    //========下面获取的========
    /**
     * 获取代理类对象。
     */
    fun <T : Proxiable> getProxy(clazz: Class<T>): T {
        synchronized(this) {
            // Proxy.newProxyInstance below also requires clazz to be an interface.
            if (!Proxiable::class.java.isAssignableFrom(clazz)) {
                throw IllegalStateException("class must implement Proxiable interface!!")
            }

            var proxyObj = proxies[clazz] as T?

            if (proxyObj == null || !clazz.isAssignableFrom(proxyObj.javaClass)) {
                //=====先定制的！
                //没有设置具体实现？则尝试去看注解 [ProxyImpl]~
                var implClass = implClasses[clazz]
                // An annotated implementation is used only when the named class loads and
                // implements clazz. An empty name, a missing class or an unrelated class all lead
                // to the empty proxy.
                if (implClass == null) {
                    implClass = clazz.getAnnotation(ProxyImpl::class.java)?.impl?.takeIf { it.isNotEmpty() }?.let {
                        try {
                            val implFound = Class.forName(it)
                            if (clazz.isAssignableFrom(implFound)) implFound
                            else null
                        } catch (e: ClassNotFoundException) {
                            null
                        }
                    }
                }
                // Both kinds of proxy are defined in the class loader that loaded Proxiable, and
                // each implements only clazz.
                proxyObj = if (implClass != null) Proxy.newProxyInstance(
                    Proxiable::class.java.classLoader,
                    arrayOf(clazz),
                    TargetInvocationHandler(implClass.newInstance())
                ) as T
                else Proxy.newProxyInstance(
                    Proxiable::class.java.classLoader,
                    arrayOf(clazz),
                    EmptyProxyHandler(clazz.name)
                ) as T

                proxies[clazz] = proxyObj!!
            }
            return proxyObj
        }
    }

    private class EmptyProxyHandler(private val proxyClassName: String) : InvocationHandler {

        override fun invoke(proxy: Any?, method: Method?, args: Array<Any>?): Any? {
            // A proxy without an implementation prints as "Empty Proxy@" followed by the generated
            // proxy class name, not the interface name.
            if (method!!.name == "toString") return "Empty Proxy@" + (proxy?.javaClass?.name ?: null)
            Log.w("TMEAD:Base:TMEProxy", "[Empty Proxy@$proxyClassName] invoke [${method.name}]")

            val returnType = method.returnType
            // Primitive return types get their zero value and String gets an empty string, because
            // returning null for a primitive would make the proxy call throw. All other object
            // types get null.
            return if (returnType == Boolean::class.javaPrimitiveType) false
            else if (returnType == Int::class.javaPrimitiveType) 0
            else if (returnType == Short::class.javaPrimitiveType) 0.toShort()
            else if (returnType == Char::class.javaPrimitiveType) 0.toChar()
            else if (returnType == Byte::class.javaPrimitiveType) 0.toByte()
            else if (returnType == Long::class.javaPrimitiveType) 0L
            else if (returnType == Float::class.javaPrimitiveType) 0f
            else if (returnType == Double::class.javaPrimitiveType) 0.0
            else if (returnType == String::class.java) ""
            else null
        }

    }

    private class TargetInvocationHandler(private val target: Any) : InvocationHandler {

        override fun invoke(proxy: Any?, method: Method, args: Array<Any>?): Any? {
            // Every call goes to the target, including equals, hashCode and toString. args is null
            // for no-arg methods. Exceptions thrown by the target are unwrapped and rethrown as is.
            val result = try {
                method.invoke(target, *args.orEmpty())
            } catch (e: InvocationTargetException) {
                throw e.cause ?: e
            }
            // toString is still computed by the target and then given a suffix. For example,
            // Impl@1a2b becomes "Impl@1a2b TMEProxy".
            if (method.name == "toString") {
                return "$result TMEProxy"
            }
            return result
        }

    }
}
