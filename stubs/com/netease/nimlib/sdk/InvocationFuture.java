// Stand-in for the NetEase NIM SDK (no registry serves it): what a request returns; its result reaches the callback set on it.
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    private RequestCallback<T> callback;

    public void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
    }

    /** The relay's side: posts the result (code 200 is success) to the callback set by then. */
    public InvocationFuture<T> answer(int code, T result) {
        NimRelay.post(() -> {
            if (callback == null) return;
            if (code == 200) callback.onSuccess(result);
            else callback.onFailed(code);
        });
        return this;
    }
}
