// Stand-in for the Weex SDK (no registry serves it): a request the page asks the HTTP adapter to send.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public String url;
    public String method;
    public Map<String, String> paramMap;
    public String body;
    public int timeoutMs;
}
