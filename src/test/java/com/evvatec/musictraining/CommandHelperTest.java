/*
 * Checks that CommandHelper.showCommand runs its callback for command 1 naming the same roomId,
 * and not for another room, another command or content that is not JSON.
 */
package com.evvatec.musictraining;

import com.evvatec.musictraining.netease.common.helper.CommandHelper;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CommandHelperTest {
    /**
     * JUnit makes a new instance for each test, so the count starts at zero every time.
     */
    private int calls;

    private void show(String roomId, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setContent(content);
        CommandHelper.showCommand(roomId, notification, () -> calls++);
    }

    @Test
    public void commandOneForThisRoomCallsBack() {
        show("room1", "{\"command\":1,\"data\":{\"roomId\":\"room1\"}}");
        assertEquals(1, calls);
    }

    @Test
    public void otherRoomOtherCommandOrNonJsonDoNotCallBack() {
        show("room1", "{\"command\":1,\"data\":{\"roomId\":\"room2\"}}");
        show("room1", "{\"command\":2,\"data\":{\"roomId\":\"room1\"}}");
        show("room1", "not json");
        assertEquals(0, calls);
    }
}
