/*
 * Exercises NeteaseModule jobs and WXApplication helpers under Robolectric, using the app, teacher
 * screen, idle, now and lesson helpers inherited from LessonBase. Each test calls module methods
 * directly and checks what the app or its screens show or record. Covered are login state per
 * account, double-press exit, the launch URL, number parsing of stored properties, closing upload
 * screens and the lesson countdown. The countdown test polls the teacher's labels because they
 * change on Rx timer threads.
 */
package com.evvatec.musictraining;

import android.os.Process;
import android.widget.TextView;

import com.evvatec.musictraining.netease.Constant;
import com.evvatec.musictraining.netease.LoginActivity;
import com.evvatec.musictraining.netease.module.NeteaseModule;
import com.evvatec.musictraining.other.UploadPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 4: the module jobs resting on the support classes, and the rules those classes carry for the app. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest extends LessonBase {
    /**
     * JUnit builds a new test instance per test, so each test gets a fresh module.
     */
    private final NeteaseModule module = new NeteaseModule();

    @Test
    public void isLoginOnlyForTheLoggedInAccount() {
        // Before login, after login, for another account and after logout give false, true, false,
        // false in that order.
        List<Object> seen = new ArrayList<>();
        module.isLogin("tea", seen::add);
        // The login result is ignored; idle afterwards lets its posted work complete before the
        // next isLogin.
        module.loginNetease("tea", "pw", r -> { });
        idle();
        module.isLogin("tea", seen::add);
        module.isLogin("stu", seen::add);
        module.logoutNetease();
        module.isLogin("tea", seen::add);
        assertEquals(Arrays.asList(false, true, false, false), seen);
    }

    @Test
    public void closeAppToastsThenExitsOnASecondPressWithin2s() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A first press 3 s back is stale, so this call only toasts.
        WXApplication.firstTime = System.currentTimeMillis() - 3000;
        module.closeApp();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.app_exit)));
        WXApplication.firstTime -= 2500; // the first press was 2.5 s ago: too late, toasts again
        ShadowToast.reset();
        module.closeApp();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.app_exit)));
        assertFalse(screen.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Called straight after the previous press, well within 2 s, this one finishes the screen
        // and kills the process.
        module.closeApp();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Clears the recorded kill so later tests do not see it.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void launchLocallyDecidesTheLaunchUrl() {
        assertEquals(Constant.LOCAL_URL_VALUE, app.getLaunchUrl());
        module.launchLocally(false, "http://127.0.0.1/home.js");
        assertEquals("http://127.0.0.1/home.js", app.getLaunchUrl());
        // An empty URL keeps the previous one; a true first argument restores the local default.
        module.launchLocally(false, "");
        assertEquals("http://127.0.0.1/home.js", app.getLaunchUrl());
        module.launchLocally(true, null);
        assertEquals(Constant.LOCAL_URL_VALUE, app.getLaunchUrl());
    }

    @Test
    public void numberReadersParseNumbersAndReadOthersAsZero() {
        app.setPropertys("n", "42");
        app.setPropertys("neg", "-7");
        app.setPropertys("f", "2.5");
        app.setPropertys("bad", "12a");
        assertEquals(42, app.getPropertyInt("n"));
        assertEquals(-7, app.getPropertyShort("neg"));
        // Parsing is strict: "2.5" reads 0 as an int yet 2.5 as a float, "12a" reads 0 for both,
        // and a missing key reads 0.
        assertEquals(0, app.getPropertyInt("f"));
        assertEquals(2.5f, app.getPropertyFloat("f"), 0);
        assertEquals(0, app.getPropertyInt("bad"));
        assertEquals(0, app.getPropertyFloat("bad"), 0);
        assertEquals(0, app.getPropertyInt("missing"));
    }

    @Test
    public void closingTheUploadPageFinishesEveryUploadScreenOnly() {
        UploadPageActivity a = Robolectric.buildActivity(UploadPageActivity.class).setup().get();
        UploadPageActivity b = Robolectric.buildActivity(UploadPageActivity.class).setup().get();
        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both upload screens must finish while the login screen stays open.
        module.closeUploadMusicActivity();
        assertTrue(a.isFinishing());
        assertTrue(b.isFinishing());
        assertFalse(other.isFinishing());
    }

    @Test
    public void closingCountdownShowsMinutesAndSeconds() throws Exception {
        WXApplication.set("7_start", now() - 4000);
        // 3725 s is 1 h 2 min 5 s, the 01:02:05 expected on both sides of the class-time label.
        lesson(0, 3725);
        String down = waitFor(R.id.down_time, ".*0[45]:\\d\\d");
        assertTrue(down, down.matches(".*0[45]:\\d\\d"));
        assertEquals("01:02:05/01:02:05", waitFor(R.id.tv_class_time, "01:02:05/01:02:05"));
    }

    /** The clocks tick on Rx's timer threads: waits until the teacher's label matches, or 10 s. */
    private String waitFor(int id, String regex) throws InterruptedException {
        String text = "";
        // Up to 500 rounds of 20 ms; the label is reread each round, with main-looper work drained
        // between reads.
        for (int i = 0; i < 500 && !(text = ((TextView) teacher.findViewById(id)).getText().toString()).matches(regex); i++) {
            Thread.sleep(20);
            idle();
        }
        // Returns the last text read even when it never matched, so the caller's assertion message
        // shows it.
        return text;
    }
}
