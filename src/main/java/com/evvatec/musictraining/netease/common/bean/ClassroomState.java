/*
 * Holds a classroom's action code, lesson id and a nested pair of chat-room and whiteboard channel
 * ids. It can be serialized through its parent base class.
 */
package com.evvatec.musictraining.netease.common.bean;

import java.io.Serializable;

public class ClassroomState extends EntityBean {
    private int action;
    private int lessonId;
    /**
     * Null after the no-argument constructor. Its own Serializable marker lets it be written along
     * with the enclosing object.
     */
    private InformationBean information;

    /**
     * Leaves action and lessonId at zero and information null until the setters run.
     */
    public ClassroomState() {
    }

    public ClassroomState(int action, int lessonId, InformationBean information) {
        this.action = action;
        this.lessonId = lessonId;
        this.information = information;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public InformationBean getInformation() {
        return information;
    }

    public void setInformation(InformationBean information) {
        this.information = information;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    /**
     * Static, so it can be built without an enclosing ClassroomState. It has only the two-id
     * constructor.
     */
    public static class InformationBean implements Serializable {
        private long chatRoomChannelId;
        private long whiteBoardChannelId;

        public InformationBean(long chatRoomChannelId, long whiteBoardChannelId) {
            this.chatRoomChannelId = chatRoomChannelId;
            this.whiteBoardChannelId = whiteBoardChannelId;
        }

        public long getChatRoomChannelId() {
            return chatRoomChannelId;
        }

        public void setChatRoomChannelId(long chatRoomChannelId) {
            this.chatRoomChannelId = chatRoomChannelId;
        }

        public long getWhiteBoardChannelId() {
            return whiteBoardChannelId;
        }

        public void setWhiteBoardChannelId(long whiteBoardChannelId) {
            this.whiteBoardChannelId = whiteBoardChannelId;
        }
    }
}
