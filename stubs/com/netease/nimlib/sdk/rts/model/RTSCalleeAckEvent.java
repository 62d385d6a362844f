// Stand-in for the NetEase NIM SDK (no registry serves it): the callee's answer, given to the caller.
package com.netease.nimlib.sdk.rts.model;

import com.netease.nimlib.sdk.rts.constant.RTSEventType;

public class RTSCalleeAckEvent {
    private final RTSEventType event;

    public RTSCalleeAckEvent(RTSEventType event) {
        this.event = event;
    }

    public RTSEventType getEvent() {
        return event;
    }
}
