// Stand-in for the NetEase NIM SDK (no registry serves it): a whiteboard session as one side sees it.
package com.netease.nimlib.sdk.rts.model;

public class RTSData {
    private final String localSessionId;
    private final String account;
    private final String extra;

    public RTSData(String localSessionId, String account, String extra) {
        this.localSessionId = localSessionId;
        this.account = account;
        this.extra = extra;
    }

    public String getLocalSessionId() {
        return localSessionId;
    }

    public String getAccount() {
        return account;
    }

    public String getExtra() {
        return extra;
    }
}
