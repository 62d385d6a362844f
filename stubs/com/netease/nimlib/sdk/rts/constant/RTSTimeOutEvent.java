// Stand-in for the NetEase NIM SDK (no registry serves it): a whiteboard session's timeout (nothing times out in the relay).
package com.netease.nimlib.sdk.rts.constant;

public enum RTSTimeOutEvent {
}
