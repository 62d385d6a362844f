// Stand-in for the NetEase NIM SDK (no registry serves it): the result of an audio/video request.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
