/*
 * Drives LoginActivity through its two demo login buttons. Start before any login must toast and
 * start nothing. After either login the client must be LOGINED, and start must open
 * ClassroomActivity with a CLASS_ROOM bean whose accounts and user type depend on the button.
 */
package com.evvatec.musictraining;

import com.evvatec.musictraining.netease.ClassroomActivity;
import com.evvatec.musictraining.netease.LoginActivity;
import com.evvatec.musictraining.netease.module.bean.ClassroomBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void demoAccountsLogInAndStartTheClassroom() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.btn_start).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("请登录"));
        // Nothing queued to start means start did nothing before login.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The second button makes demo_account local with user type 0. The first button, clicked
        // after it, swaps the accounts and gives type 1 with three pages.
        ClassroomBean second = loginAndStart(screen, R.id.btn_login2);
        assertEquals("demo_account", second.getLocalAccount());
        assertEquals("demo_account1", second.getRemoteAccount());
        assertEquals(0, second.getUserType());

        ClassroomBean first = loginAndStart(screen, R.id.btn_login1);
        assertEquals("demo_account1", first.getLocalAccount());
        assertEquals("demo_account", first.getRemoteAccount());
        assertEquals(1, first.getUserType());
        assertEquals(3, first.getImgs().size());
    }

    /**
     * Clicks a login button and checks the client status and toast. It then clicks start and reads
     * the bean from the intent the screen started.
     */
    static ClassroomBean loginAndStart(LoginActivity screen, int button) {
        screen.findViewById(button).performClick();
        idle();
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertTrue(ShadowToast.showedToast("登录成功"));
        screen.findViewById(R.id.btn_start).performClick();
        idle();
        // Each call takes the intent off Robolectric's queue, so every check sees only the newest
        // start.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClassroomActivity.class.getName(), intent.getComponent().getClassName());
        return (ClassroomBean) intent.getSerializableExtra("CLASS_ROOM");
    }

    /** Runs what is due on the main thread, which also lets the next (debounced) click through. */
    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
