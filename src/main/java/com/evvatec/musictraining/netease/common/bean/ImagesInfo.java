/*
 * Both fields are set only in the constructor and have no setters. The class is Serializable, so a
 * page can travel in an Intent extra or a Bundle.
 */
package com.evvatec.musictraining.netease.common.bean;

import java.io.Serializable;

/**
 * One score page: its image URL and id.
 */
public class ImagesInfo implements Serializable {
    private String imageUrl;
    private int id;

    public ImagesInfo(String imageUrl, int id) {
        this.imageUrl = imageUrl;
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getId() {
        return id;
    }
}
