package com.evvatec.musictraining.netease.module.bean;

/**
 * The extend message of a whiteboard or audio/video call: the lesson's ext, whether the call is
 * in student video mode, the classroom (whiteboard calls) and whether it is a reconnect.
 */
public class AVChatParamsBean {
    private String extendMessage;
    private boolean studentMode;
    private ClassroomBean classroomBean;
    private boolean reconnect;

    public AVChatParamsBean(String extendMessage, boolean studentMode) {
        this(extendMessage, studentMode, null, false);
    }

    public AVChatParamsBean(String extendMessage, boolean studentMode, ClassroomBean classroomBean) {
        this(extendMessage, studentMode, classroomBean, false);
    }

    public AVChatParamsBean(String extendMessage, boolean studentMode, ClassroomBean classroomBean, boolean reconnect) {
        this.extendMessage = extendMessage;
        this.studentMode = studentMode;
        this.classroomBean = classroomBean;
        this.reconnect = reconnect;
    }

    public ClassroomBean getClassroomBean() {
        return classroomBean;
    }

    public boolean isStudentMode() {
        return studentMode;
    }

    public boolean isReconnect() {
        return reconnect;
    }
}
