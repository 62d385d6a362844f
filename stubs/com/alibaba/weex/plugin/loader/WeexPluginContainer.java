// Stand-in for the Weex plugin loader (no registry serves it): there are no plugins to load.
package com.alibaba.weex.plugin.loader;

import android.content.Context;

public class WeexPluginContainer {
    public static void loadAll(Context context) {
    }
}
