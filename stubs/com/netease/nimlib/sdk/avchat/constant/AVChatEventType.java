// Stand-in for the NetEase NIM SDK (no registry serves it): the callee's answer to a call.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    CALLEE_ACK_AGREE
}
