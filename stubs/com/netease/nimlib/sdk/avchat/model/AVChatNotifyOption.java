// Stand-in for the NetEase NIM SDK (no registry serves it): what the callee is told with the call.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    public String extendMessage;
    public boolean forceKeepCalling;
}
