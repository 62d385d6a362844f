// Stand-in for the NetEase NIM SDK (no registry serves it): session options (the relay records nothing).
package com.netease.nimlib.sdk.rts.model;

public class RTSOptions {
    public RTSOptions setRecordDataTun(boolean recordDataTun) {
        return this;
    }
}
