// Stand-in for the Weex SDK (no registry serves it): what the HTTP adapter reports back.
package com.taobao.weex.common;

public class WXResponse {
    public String statusCode;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
}
