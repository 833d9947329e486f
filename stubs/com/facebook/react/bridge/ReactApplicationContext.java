/*
 * Stand-in for React Native's application context and bridge. The JavaScript side is absent: the host
 * creates the modules of the application's packages once, and callMethod lets a caller do JavaScript's
 * part (call a module's @ReactMethod by module and method name, its arguments given as JavaScript's values or
 * as their text, which is converted to the parameter's type as the bridge does; callbacks are logged and
 * returned; "getConstants" answers the constants the module hands JavaScript).
 */
package com.facebook.react.bridge;

import android.app.Application;
import android.util.Log;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactApplicationContext extends ReactContext {

    private static ReactApplicationContext instance;

    private final Map<String, NativeModule> modules = new LinkedHashMap<>();

    public ReactApplicationContext(Application application) {
        super(application);
    }

    /** The host: created with the application's modules on first use, once per process. */
    public static synchronized ReactApplicationContext start(Application application) {
        if (instance == null) {
            instance = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : ((ReactApplication) application).getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(instance)) {
                    // Here a module whose name is already taken replaces the earlier one, whereas
                    // React Native throws unless the new module may override it.
                    instance.modules.put(module.getName(), module);
                }
            }
            for (NativeModule module : instance.modules.values()) {
                module.initialize();
            }
        }
        return instance;
    }

    public NativeModule getModule(String name) {
        return modules.get(name);
    }

    /** JavaScript's call of module.method(args): returns the method's result, or the callbacks' arguments. */
    public Object callMethod(String moduleName, String methodName, Object... args) throws Exception {
        NativeModule module = modules.get(moduleName);
        if (module == null) throw new IllegalArgumentException("No module " + moduleName);
        if (methodName.equals("getConstants")) return ((ReactContextBaseJavaModule) module).getConstants();
        // The first public @ReactMethod with that name is the one called, whereas React Native
        // refuses any module that has two such methods with one name.
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            List<Object> callbackResults = new ArrayList<>();
            for (int i = 0, given = 0; i < types.length; i++) {
                if (types[i] == Callback.class) {
                    // This callback may be invoked any number of times and records every call,
                    // whereas a React Native callback allows only a single invocation.
                    values[i] = (Callback) callbackArgs -> {
                        Log.i("ReactNativeJS", moduleName + "." + methodName + " callback " + Arrays.toString(callbackArgs));
                        callbackResults.add(Arrays.asList(callbackArgs));
                    };
                } else {
                    values[i] = fromJavaScript(args[given++], types[i]);
                }
            }
            Object result = method.invoke(module, values);
            return method.getReturnType() == void.class ? callbackResults : result;
        }
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName);
    }

    /** A JavaScript value given as text, as the parameter's type: JavaScript's numbers are doubles. */
    private static Object fromJavaScript(Object arg, Class<?> type) {
        if (!(arg instanceof String) || type == String.class) return arg;
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean((String) arg);
        double number = Double.parseDouble((String) arg);
        if (type == int.class || type == Integer.class) return (int) number;
        if (type == float.class || type == Float.class) return (float) number;
        return number;
    }
}
