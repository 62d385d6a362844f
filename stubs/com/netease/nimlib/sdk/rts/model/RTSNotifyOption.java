// Stand-in for the NetEase NIM SDK (no registry serves it): what the callee is told with the session.
package com.netease.nimlib.sdk.rts.model;

public class RTSNotifyOption {
    public boolean forceKeepCalling;
    public String extendMessage;
}
