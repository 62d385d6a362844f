/*
 * One shared instance builds a CustomNotification for each call, using the account as the session
 * id and carrying the content string unchanged as the body. It then hands the notification to
 * NIM's MsgService for sending; the send result is not kept.
 */
package com.evvatec.musictraining.netease;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

/**
 * Sends control messages to an account as NIM custom notifications.
 */
public class CommandController {
    private static final CommandController instance = new CommandController();

    public static CommandController getInstance() {
        return instance;
    }

    public void sendCommandController(String account, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(account);
        notification.setContent(content);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }
}
