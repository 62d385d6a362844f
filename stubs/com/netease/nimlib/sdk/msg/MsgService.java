// Stand-in for the NetEase NIM SDK (no registry serves it): sending custom notifications through the relay.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public class MsgService {
    /** Each sent notification reaches the registered custom-notification observers. */
    public void sendCustomNotification(CustomNotification notification) {
        NimRelay.deliver("customNotification", notification);
    }
}
