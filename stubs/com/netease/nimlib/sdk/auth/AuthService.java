// Stand-in for the NetEase NIM SDK (no registry serves it): sign-in: a non-empty account and token log in, anything else fails.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        boolean ok = !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
        if (ok) NimRelay.post(() -> {
            NimRelay.account = info.getAccount();
            NimRelay.status = StatusCode.LOGINED;
        });
        return new InvocationFuture<LoginInfo>().answer(ok ? 200 : 302, info);
    }

    public void logout() {
        NimRelay.account = null;
        NimRelay.status = StatusCode.UNLOGIN;
    }
}
