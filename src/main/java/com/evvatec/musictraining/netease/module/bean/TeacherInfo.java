/*
 * Holds a teacher's full name and avatar URL with getters only; toString prints both in quotes and
 * shows a missing value as null.
 */
package com.evvatec.musictraining.netease.module.bean;

import java.io.Serializable;

public class TeacherInfo implements Serializable {
    private String fullname;
    private String avatarUrl;

    public String getFullname() {
        return fullname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String toString() {
        return "TeacherInfo{fullname='" + fullname + "', avatarUrl='" + avatarUrl + "'}";
    }
}
