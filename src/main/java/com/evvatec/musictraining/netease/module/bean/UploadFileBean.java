package com.evvatec.musictraining.netease.module.bean;

import java.util.List;

/**
 * Files to upload: local files, their OSS object paths (same order), and the OSS bucket, region
 * and STS credentials.
 */
public class UploadFileBean {
    private List<String> files;
    private List<String> filePaths;
    private String bucket;
    private String region;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public List<String> getFiles() {
        return files;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public String getBucket() {
        return bucket;
    }

    public String getRegion() {
        return region;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
