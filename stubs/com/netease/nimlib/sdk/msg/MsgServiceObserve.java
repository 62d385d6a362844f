// Stand-in for the NetEase NIM SDK (no registry serves it): observers of incoming custom notifications.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public class MsgServiceObserve {
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        NimRelay.observe("customNotification", observer, register);
    }
}
