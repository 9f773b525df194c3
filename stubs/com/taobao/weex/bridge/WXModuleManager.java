// Stand-in for the Weex SDK (com.taobao.weex.bridge.WXModuleManager): the registered native modules, one object
// of each per page, and the dispatch of calls to their methods by name.
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXModuleManager {
    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();
    /** Module objects by page id, then by module name. */
    private static final Map<String, Map<String, WXModule>> INSTANCE_MODULES = new ConcurrentHashMap<>();

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) {
        MODULES.put(name, moduleClass);
    }

    /**
     * Calls the module's method of that name (its JS alias, if it has one) with the arguments converted to the
     * parameter types; a String argument for a JSCallback parameter is the callback id.
     *
     * @return the method's result, or null when there is no such page, module or method
     */
    public static Object callModuleMethod(String instanceId, String moduleName, String methodName, JSONArray args) {
        WXModule module = findModule(instanceId, moduleName);
        if (module == null) {
            return null;
        }
        int argCount = args == null ? 0 : args.size();
        for (Method method : module.getClass().getMethods()) {
            JSMethod js = method.getAnnotation(JSMethod.class);
            String name = js != null && !JSMethod.NOT_SET.equals(js.alias()) ? js.alias() : method.getName();
            if (!name.equals(methodName) || method.getParameterTypes().length != argCount) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] params = new Object[argCount];
            for (int i = 0; i < argCount; i++) {
                params[i] = convert(instanceId, args.get(i), types[i]);
            }
            try {
                return method.invoke(module, params);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException("module call " + moduleName + "." + methodName + " failed", e);
            }
        }
        return null;
    }

    private static Object convert(String instanceId, Object arg, Class<?> type) {
        if (arg == null || type.isInstance(arg)) {
            return arg;
        }
        if (type == JSCallback.class) {
            return new SimpleJSCallback(instanceId, String.valueOf(arg));
        }
        if (type == String.class) {
            return JSON.toJSONString(arg);
        }
        if (arg instanceof Number) {
            Number n = (Number) arg;
            if (type == int.class || type == Integer.class) {
                return n.intValue();
            }
            if (type == long.class || type == Long.class) {
                return n.longValue();
            }
            if (type == float.class || type == Float.class) {
                return n.floatValue();
            }
            if (type == double.class || type == Double.class) {
                return n.doubleValue();
            }
        }
        return JSON.parseObject(arg instanceof String ? (String) arg : JSON.toJSONString(arg), type);
    }

    private static WXModule findModule(String instanceId, String name) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        Class<? extends WXModule> moduleClass = MODULES.get(name);
        if (instance == null || instance.isDestroyed() || moduleClass == null) {
            return null;
        }
        Map<String, WXModule> modules = INSTANCE_MODULES.get(instanceId);
        if (modules == null) {
            modules = new ConcurrentHashMap<>();
            INSTANCE_MODULES.put(instanceId, modules);
        }
        WXModule module = modules.get(name);
        if (module == null) {
            try {
                module = moduleClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create module " + name, e);
            }
            module.mWXSDKInstance = instance;
            modules.put(name, module);
        }
        return module;
    }

    /** The module objects a page has made so far. */
    public static List<WXModule> getModules(String instanceId) {
        Map<String, WXModule> modules = INSTANCE_MODULES.get(instanceId);
        return modules == null ? new ArrayList<WXModule>() : new ArrayList<>(modules.values());
    }

    /** Forgets a destroyed page's module objects, after telling them. */
    public static void destroyInstanceModules(String instanceId) {
        Map<String, WXModule> modules = INSTANCE_MODULES.remove(instanceId);
        if (modules != null) {
            for (WXModule module : modules.values()) {
                module.onActivityDestroy();
            }
        }
    }
}
