/*
 * Parses a custom notification's JSON content and fires the callback only for command 1 aimed at
 * the given room. Other commands and rooms are ignored.
 */
package com.evvatec.musictraining.netease.common.helper;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public class CommandHelper {

    /**
     * 根据指令执行操作
     */
    public static void showCommand(String roomId, CustomNotification customNotification, CommandHelper.CommandCallback callback) {

        String content = customNotification.getContent();
        try {
            //接收指令
            JSONObject jsonObject = JSONObject.parseObject(content);
            // getIntValue yields 0 for an absent key, so such messages match no command.
            int command = jsonObject.getIntValue("command");
            if (command == 1) {
                // A missing data object throws here, and the catch logs it so the callback is not
                // called.
                JSONObject data = jsonObject.getJSONObject("data");
                String checkRoom = data.getString("roomId");
                if (roomId.equals(checkRoom)) {
                    callback.onCommandReceived();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface CommandCallback {

        void onCommandReceived();
    }
}
