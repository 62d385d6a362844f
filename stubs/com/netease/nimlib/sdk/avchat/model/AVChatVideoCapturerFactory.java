// Stand-in for the NetEase NIM SDK (no registry serves it): makes the camera capturer.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoCapturerFactory {
    public static AVChatCameraCapturer createCameraCapturer() {
        return new AVChatCameraCapturer();
    }
}
