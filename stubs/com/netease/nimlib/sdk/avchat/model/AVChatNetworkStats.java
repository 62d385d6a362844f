// Stand-in for the NetEase NIM SDK (no registry serves it): network statistics reported with a quality (the relay reports none).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
