// Stand-in for the NetEase NIM SDK (no registry serves it): a whiteboard session's tunnel.
package com.netease.nimlib.sdk.rts.constant;

public enum RTSTunnelType {
    DATA
}
