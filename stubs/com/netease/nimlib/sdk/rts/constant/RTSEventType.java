// Stand-in for the NetEase NIM SDK (no registry serves it): the callee's answer to a whiteboard session.
package com.netease.nimlib.sdk.rts.constant;

public enum RTSEventType {
    CALLEE_ACK_AGREE, CALLEE_ACK_REJECT, CALLEE_ACK_BUSY
}
