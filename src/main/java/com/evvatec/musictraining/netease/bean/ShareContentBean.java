/*
 * Carries the numbers and text of a share card as a plain bean extending EntityBean. Each field
 * has a getter and a setter, except content, which can only be set.
 */
package com.evvatec.musictraining.netease.bean;

import com.evvatec.musictraining.netease.common.bean.EntityBean;

/**
 * What the share card shows: practice minutes today and in all, days, names, address, phone and
 * the QR code image URL.
 */
public class ShareContentBean extends EntityBean {
    /**
     * The three counts are ints that read 0 until set, so a missing value cannot be told from a
     * real zero.
     */
    private int today;
    private int cumulative;
    private int total;
    /**
     * The string fields stay null until set, so any display built from them must handle null.
     */
    private String studentName;
    private String organizationName;
    private String addr;
    private String teacherName;
    private String teacherPhone;
    private String url;
    /**
     * There is no getter for content in this class; it is written only through setContent.
     */
    private String content;

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public int getCumulative() {
        return cumulative;
    }

    public void setCumulative(int cumulative) {
        this.cumulative = cumulative;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherPhone() {
        return teacherPhone;
    }

    public void setTeacherPhone(String teacherPhone) {
        this.teacherPhone = teacherPhone;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
