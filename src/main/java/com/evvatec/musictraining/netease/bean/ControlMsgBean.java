package com.evvatec.musictraining.netease.bean;

/**
 * A control message sent as a custom notification: 0 cancels the call, 10 reloads the classroom
 * with a ClassroomBean as data.
 */
public class ControlMsgBean<T> {
    private int type;
    private T data;

    public ControlMsgBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
