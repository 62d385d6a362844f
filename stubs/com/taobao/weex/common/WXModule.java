// Stand-in for the Weex SDK (no registry serves it): base of native modules the page's script calls.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public String getModuleName() {
        return WXSDKEngine.getModuleName(getClass());
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityDestroy() {
    }
}
