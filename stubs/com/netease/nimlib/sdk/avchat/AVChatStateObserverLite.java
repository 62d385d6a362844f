// Stand-in for the NetEase NIM SDK (no registry serves it): the state of the current audio/video call.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;

public interface AVChatStateObserverLite {
    void onCallEstablished();

    void onUserJoined(String account);

    void onLeaveChannel();

    void onUserLeave(String account, int event);

    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    void onProtocolIncompatible(int status);
}
