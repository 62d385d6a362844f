// Stand-in for the NetEase NIM SDK (no registry serves it): a custom notification: the addressed account and its content.
package com.netease.nimlib.sdk.msg.model;

public class CustomNotification {
    private String content;

    public void setSessionId(String sessionId) {
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
