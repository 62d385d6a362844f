package com.evvatec.musictraining;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evvatec.musictraining.netease.ClassroomActivity;
import com.evvatec.musictraining.netease.Constant;
import com.evvatec.musictraining.netease.common.AppManager;
import com.evvatec.musictraining.netease.module.NeteaseModule;
import com.evvatec.musictraining.other.IncomingActivity;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * A lesson as the app runs it: the page opens the classroom as teacher ("tea"), the NIM stand-in carries the call to
 * the student's side; the same process plays the student's device, logged in as "stu".
 */
public abstract class LessonBase {
    /** The home page: records what the app sends it. */
    static class Page extends WXSDKInstance {
        final List<String> events = new ArrayList<>();

        Page(Context context) {
            super(context);
        }

        @Override
        public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
            events.add(params.get("type") + " " + params.get("data"));
        }

        String get(String type) {
            for (String e : events) if (e.startsWith(type + " ")) return e.substring(type.length() + 1);
            return null;
        }
    }

    WXApplication app;
    Page home;
    ClassroomActivity teacher, student;
    IncomingActivity incoming;
    final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = (WXApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Constant.BASIC_PERMISSIONS);
        WXApplication.homeWxsdkInstance = home = new Page(app);
    }

    /** Screens left open would stay on the app-wide bus and stack for the next test. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One touch event on a view, as a finger gives it. */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    <T extends android.app.Activity> T open(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type, shadowOf(app).getNextStartedActivity()).setup();
        opened.add(c);
        return c.get();
    }

    /** The page's classroom JSON with score pages 11, 12, ... as local image files. */
    static String classroom(int start, int end, int pages) throws Exception {
        StringBuilder imgs = new StringBuilder();
        for (int i = 1; i <= pages; i++) {
            File f = File.createTempFile("score", ".png");
            f.deleteOnExit();
            ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", f);
            imgs.append(i > 1 ? "," : "").append("{\"imageUrl\":\"file://").append(f.getAbsolutePath()).append("\",\"id\":").append(10 + i).append("}");
        }
        return "{\"localAccount\":\"tea\",\"remoteAccount\":\"stu\",\"lessonId\":7,\"startTime\":" + start + ",\"endTime\":" + end
                + ",\"teacherInfo\":{\"fullname\":\"王老师\"},\"imgs\":[" + imgs + "]}";
    }

    /** The teacher opens the lesson from the page and calls; the student's device rings. */
    void call(int start, int end) throws Exception {
        app.loginNetease("tea", "pw", null);
        idle();
        new NeteaseModule().enterClassroom(classroom(start, end, 3), code -> {
            throw new AssertionError("enterClassroom failed: " + code);
        });
        WXApplication.account = "stu";
        ActivityController<ClassroomActivity> c = Robolectric.buildActivity(ClassroomActivity.class, shadowOf(app).getNextStartedActivity()).create();
        opened.add(c);
        teacher = c.get();
        // The student's device has no teacher screen for observeIncomingSession to close.
        AppManager.getAppManager().remove(teacher);
        c.start().postCreate(null).resume().visible();
        idle();
        incoming = open(IncomingActivity.class);
    }

    void lesson(int start, int end) throws Exception {
        call(start, end);
        incoming.findViewById(R.id.view_accept).performClick();
        student = open(ClassroomActivity.class);
        idle();
    }
}
