// Stand-in for the NetEase NIM SDK (no registry serves it): the peer's hang-up.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
}
