// Stand-in for the Weex SDK (no registry serves it): thrown when a module cannot be registered.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
