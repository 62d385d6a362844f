package com.evvatec.musictraining.netease.common.bean;

/**
 * A saved score page: the local file path and the page's image id.
 */
public class LocalImagesInfo {
    private String path;
    private int id;

    public LocalImagesInfo(String path, int id) {
        this.path = path;
        this.id = id;
    }
}
