// Stand-in for the NetEase NIM SDK (no registry serves it): the camera (no device here: focus and metering do nothing).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCameraCapturer {
    public void setFocusAreas(float x, float y) {
    }

    public void setMeteringAreas(float x, float y) {
    }
}
