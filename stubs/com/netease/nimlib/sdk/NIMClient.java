// Stand-in for the NetEase NIM SDK (no registry serves it): init, login status and the services.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    /** A starting app meets a fresh cloud: no login, no sessions, no observers. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimRelay.reset();
    }

    public static StatusCode getStatus() {
        return NimRelay.status;
    }

    public static <T> T getService(Class<T> type) {
        try {
            return type.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }
}
