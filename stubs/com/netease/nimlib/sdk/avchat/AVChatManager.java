// Stand-in for the NetEase NIM SDK (no registry serves it): the audio/video engine. Calls are relayed between accounts; the engine and camera
// are a device, so beyond the microphone mute and the renders set up its switches do nothing.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    /** Answers with a new chat id and rings the account: the callee gets the caller's account, the kind and the extra. */
    public void call2(String account, AVChatType type, AVChatNotifyOption notifyOption, AVChatCallback<AVChatData> callback) {
        long chatId = NimRelay.nextId();
        String caller = NimRelay.account;
        NimRelay.chats.put(chatId, account);
        NimRelay.post(() -> callback.onSuccess(new AVChatData(chatId, account, type, notifyOption.extendMessage)));
        NimRelay.deliver("avIncoming", new AVChatData(chatId, caller, type, notifyOption.extendMessage));
    }

    public void accept2(long chatId, AVChatCallback<Void> callback) {
        String callee = NimRelay.chats.get(chatId);
        NimRelay.post(() -> callback.onSuccess(null));
        NimRelay.deliver("avAck", new AVChatCalleeAckEvent(AVChatEventType.CALLEE_ACK_AGREE));
        NimRelay.post(() -> {
            for (AVChatStateObserverLite o : NimRelay.<AVChatStateObserverLite>observers("avState")) {
                o.onCallEstablished();
                o.onUserJoined(callee);
            }
        });
    }

    /** The first hang-up of a live call tells the other side; hanging up an ended call tells no one. */
    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        NimRelay.post(() -> callback.onSuccess(null));
        if (NimRelay.chats.remove(chatId) != null) NimRelay.deliver("avHangUp", new AVChatCommonEvent());
    }

    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        NimRelay.post(() -> callback.onSuccess(null));
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        NimRelay.observe("avIncoming", observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        NimRelay.observe("avAck", observer, register);
    }

    public void observeAVChatState(AVChatStateObserverLite observer, boolean register) {
        NimRelay.observe("avState", observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        NimRelay.observe("avHangUp", observer, register);
    }

    public void setMicrophoneMute(boolean mute) {
        NimRelay.microphoneMute = mute;
    }

    public boolean isMicrophoneMute() {
        return NimRelay.microphoneMute;
    }

    /** A null render unbinds; the local camera is kept under the empty account. */
    public void setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        setupRemoteVideoRender("", render, mirror, scalingType);
    }

    public void setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        if (render == null) NimRelay.renders.remove(account);
        else NimRelay.renders.put(account, render);
    }

    public void enableRtc() {
    }

    public void disableRtc() {
    }

    public void enableVideo() {
    }

    public void disableVideo() {
    }

    public void setParameters(AVChatParameters parameters) {
    }

    public void setupVideoCapturer(AVChatCameraCapturer capturer) {
    }

    public void startVideoPreview() {
    }

    public void stopVideoPreview() {
    }

    public void setSpeaker(boolean on) {
    }
}
