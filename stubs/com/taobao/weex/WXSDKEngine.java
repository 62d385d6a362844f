// Stand-in for the Weex SDK (no registry serves it): keeps the adapters and module names the app registers.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    static InitConfig config;

    /**
     * Options are dropped, unlike Weex.
     */
    public static void addCustomOptions(String key, String value) {
    }

    /**
     * Only keeps the config; Weex also starts its script framework here.
     */
    public static void initialize(Application application, InitConfig initConfig) {
        config = initConfig;
    }

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        modules.put(name, moduleClass);
    }

    public static String getModuleName(Class<?> moduleClass) {
        for (Map.Entry<String, Class<? extends WXModule>> e : modules.entrySet()) {
            if (e.getValue() == moduleClass) {
                return e.getKey();
            }
        }
        return null;
    }
}
