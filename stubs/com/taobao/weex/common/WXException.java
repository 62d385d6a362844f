// Stand-in for the Weex SDK (no registry serves it): what registering a module declares it may throw.
package com.taobao.weex.common;

public class WXException extends Exception {
}
