package com.evvatec.musictraining.netease.module.bean;

import com.evvatec.musictraining.netease.common.bean.EntityBean;
import com.evvatec.musictraining.netease.common.bean.ImagesInfo;

import java.util.List;

/**
 * The lesson a classroom opens: both accounts, user type (1 teacher, 0 student), score pages,
 * remote mirroring (isFlip 0 = off), extend message, student video height as a fraction of the
 * screen, lesson id, start and end time in epoch seconds and the teacher.
 */
public class ClassroomBean extends EntityBean {
    private String localAccount;
    private String remoteAccount;
    private int userType;
    private List<ImagesInfo> imgs;
    private int isFlip;
    private String ext;
    private float viewPer;
    private int lessonId;
    private int startTime;
    private int endTime;
    private TeacherInfo teacherInfo;

    public String getLocalAccount() {
        return localAccount;
    }

    public void setLocalAccount(String localAccount) {
        this.localAccount = localAccount;
    }

    public String getRemoteAccount() {
        return remoteAccount;
    }

    public void setRemoteAccount(String remoteAccount) {
        this.remoteAccount = remoteAccount;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public List<ImagesInfo> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImagesInfo> imgs) {
        this.imgs = imgs;
    }

    public int getIsFlip() {
        return isFlip;
    }

    public String getExt() {
        return ext;
    }

    public float getViewPer() {
        return viewPer;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public TeacherInfo getTeacherInfo() {
        return teacherInfo;
    }
}
