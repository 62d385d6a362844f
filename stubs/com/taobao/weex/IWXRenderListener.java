// Stand-in for the Weex SDK (no registry serves it): told when a page's view is ready.
package com.taobao.weex;

import android.view.View;

public interface IWXRenderListener {
    void onViewCreated(WXSDKInstance instance, View view);
}
