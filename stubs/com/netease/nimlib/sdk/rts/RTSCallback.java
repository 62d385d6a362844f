// Stand-in for the NetEase NIM SDK (no registry serves it): the result of a whiteboard request.
package com.netease.nimlib.sdk.rts;

public interface RTSCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
