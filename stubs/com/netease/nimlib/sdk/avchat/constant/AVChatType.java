// Stand-in for the NetEase NIM SDK (no registry serves it): the kind of call.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO, VIDEO
}
