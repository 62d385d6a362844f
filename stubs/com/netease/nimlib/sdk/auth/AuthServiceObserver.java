// Stand-in for the NetEase NIM SDK (no registry serves it): observers of the login status.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        NimRelay.observe("onlineStatus", observer, register);
    }
}
