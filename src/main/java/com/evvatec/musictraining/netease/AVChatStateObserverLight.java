/*
 * Every AVChatStateObserverLite callback here returns at once with no effect, so any event a
 * subclass does not override, including network quality reports and protocol incompatibility, is
 * dropped. A subclass adds behaviour only by overriding and need not call super.
 */
package com.evvatec.musictraining.netease;

import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;

/**
 * Empty AVChatStateObserverLite, so a user overrides only the callbacks it needs.
 */
public class AVChatStateObserverLight implements AVChatStateObserverLite {
    @Override
    public void onCallEstablished() {
    }

    @Override
    public void onUserJoined(String account) {
    }

    @Override
    public void onLeaveChannel() {
    }

    @Override
    public void onUserLeave(String account, int event) {
    }

    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {
    }

    @Override
    public void onProtocolIncompatible(int status) {
    }
}
