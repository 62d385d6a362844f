package com.evvatec.musictraining.netease.event;

import com.evvatec.musictraining.netease.bean.EventBean;

/**
 * Tells the open classroom to accept the whiteboard session again (reconnect).
 */
public class AcceptRTSEvent extends EventBean {
    private String sessionId;

    public AcceptRTSEvent(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
