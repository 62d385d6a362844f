// Stand-in for the Weex SDK (no registry serves it): a callback into the page's script.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
