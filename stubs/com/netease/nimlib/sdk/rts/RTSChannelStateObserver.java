// Stand-in for the NetEase NIM SDK (no registry serves it): the state of a whiteboard session's channel.
package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;

public interface RTSChannelStateObserver {
    void onConnectResult(String tag, RTSTunnelType type, long channelId, int code, String msg);

    void onChannelEstablished(String tag, RTSTunnelType type);

    void onUserJoin(String tag, RTSTunnelType type, String account);

    void onUserLeave(String tag, RTSTunnelType type, String account, int event);

    void onDisconnectServer(String tag, RTSTunnelType type);

    void onError(String tag, RTSTunnelType type, int error);

    void onNetworkStatusChange(String tag, RTSTunnelType type, int status);
}
