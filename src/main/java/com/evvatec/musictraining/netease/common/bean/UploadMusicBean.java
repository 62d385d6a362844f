/*
 * Pairs a lesson id with a method code. Unlike the classroom beans, it does not implement
 * Serializable.
 */
package com.evvatec.musictraining.netease.common.bean;

public class UploadMusicBean {
    private int lessonId;
    private int method;

    /**
     * This is the only constructor, so both values must be given up front.
     */
    public UploadMusicBean(int lessonId, int method) {
        this.lessonId = lessonId;
        this.method = method;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }
}
