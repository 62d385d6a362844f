/*
 * Drives whole lessons through LessonBase, with the teacher's and the student's ClassroomActivity
 * running in one process and NimRelay carrying traffic between them. Each test acts on one screen,
 * runs the queued main-thread work with idle(), and then reads views on both screens or the events
 * the home page recorded. The tests cover accepting a call, network labels, mode switches,
 * reconnecting, the after-class save, leaving early and reloading pages, plus one serialization
 * round trip.
 */
package com.evvatec.musictraining;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evvatec.musictraining.netease.ClassroomActivity;
import com.evvatec.musictraining.netease.CommandController;
import com.evvatec.musictraining.netease.Constant;
import com.evvatec.musictraining.netease.common.bean.AfterClassBean;
import com.evvatec.musictraining.netease.common.bean.ClassroomState;
import com.evvatec.musictraining.netease.module.NeteaseModule;
import com.evvatec.musictraining.netease.module.bean.ClassroomBean;

import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassroomFlowTest extends LessonBase {
    @Test
    public void teacherCallsStudentIntoLesson() throws Exception {
        // A lesson running from now until an hour later. call() logs in the teacher, opens the
        // teacher's classroom and the student's incoming screen, and the latest dialog is the
        // teacher's calling dialog.
        call(now(), now() + 3600);
        MaterialDialog calling = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(calling.isShowing());
        assertEquals(app.getString(R.string.text_calling), calling.getContentView().getText().toString());
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.tv_class_time).getVisibility());
        // The caller's name is teacherInfo.fullname from the JSON that classroom() builds.
        assertEquals("王老师", ((TextView) incoming.findViewById(R.id.tv_name)).getText().toString());

        incoming.findViewById(R.id.view_accept).performClick();
        // Accepting starts the student's ClassroomActivity, and open() builds it from the intent
        // that was started next.
        student = open(ClassroomActivity.class);
        idle();
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.classroom_menu_layout).getVisibility());
        assertEquals(View.GONE, teacher.findViewById(R.id.tv_call_student).getVisibility());
        // Both screens must use the session id that the incoming screen received.
        assertEquals(incoming.getIntent().getStringExtra("SESSION_ID"), student.getIntent().getStringExtra("SESSION_ID"));
        ClassroomBean bean = (ClassroomBean) student.getIntent().getSerializableExtra("CLASS_ROOM");
        // The JSON gives tea as local and stu as remote, but on the student's device they come
        // back swapped, with user type 0.
        assertEquals("stu tea 0", bean.getLocalAccount() + " " + bean.getRemoteAccount() + " " + bean.getUserType());
        for (ClassroomActivity side : new ClassroomActivity[]{teacher, student}) {
            // Both screens must show a class-time text containing a slash.
            assertTrue(((TextView) side.findViewById(R.id.tv_class_time)).getText().toString().contains("/"));
        }
        // The message lists every recorded event, so a failure shows what the page did receive.
        assertNotNull(home.events.toString(), home.get("beginClass"));
    }

    @Test
    public void networkQualityGoesToTheLabelOfWhoseItIs() throws Exception {
        lesson(now(), now() + 3600);
        // The engine reports each member's quality to every screen: the student's is bad (3), the teacher's excellent (0).
        for (AVChatStateObserverLite o : NimRelay.<AVChatStateObserverLite>observers("avState")) {
            o.onNetworkQuality("stu", 3, new AVChatNetworkStats());
            o.onNetworkQuality("tea", 0, new AVChatNetworkStats());
        }
        idle();
        for (ClassroomActivity side : new ClassroomActivity[]{teacher, student}) {
            // The label follows the account being reported, not the screen. Quality 3 from stu
            // ends in the word for bad on the student label, and quality 0 from tea ends in the
            // word for excellent on the teacher label.
            assertTrue(((TextView) side.findViewById(R.id.tv_signal_student)).getText().toString().endsWith("差"));
            assertTrue(((TextView) side.findViewById(R.id.tv_signal_teacher)).getText().toString().endsWith("优"));
        }
    }

    @Test
    public void teacherSwitchesModesAndStudentFollows() throws Exception {
        lesson(now(), now() + 3600);
        // Only the teacher has the mode menu, so the student's screen must follow by command.
        pickMode(R.id.tv_model_student);
        assertEquals(app.getString(R.string.menu_student), ((TextView) teacher.findViewById(R.id.tv_menu_model)).getText().toString());
        // In student mode each screen holds exactly one video view in its movable video layout.
        assertEquals(1, ((ViewGroup) teacher.findViewById(R.id.move_video_layout)).getChildCount());
        assertEquals(View.VISIBLE, student.findViewById(R.id.cl_video).getVisibility());
        assertEquals(1, ((ViewGroup) student.findViewById(R.id.move_video_layout)).getChildCount());

        pickMode(R.id.tv_model_two);
        for (ClassroomActivity side : new ClassroomActivity[]{teacher, student}) {
            // Two-person mode hides the whiteboard on both sides and shows a small video layout
            // plus one large video.
            assertEquals(View.GONE, side.findViewById(R.id.doodle_view).getVisibility());
            assertEquals(View.VISIBLE, side.findViewById(R.id.fl_small_video_layout).getVisibility());
            assertEquals(1, ((ViewGroup) side.findViewById(R.id.large_video_layout)).getChildCount());
        }
    }

    @Test
    public void teacherReconnectsFromVideoIntoVoiceMode() throws Exception {
        lesson(now(), now() + 3600);
        pickMode(R.id.tv_model_two);
        // The student's session id tells the sessions apart, so every other id in
        // NimRelay.sessions counts as the teacher's.
        String studentSide = student.getIntent().getStringExtra("SESSION_ID");
        // The loop runs over a copy of the keys, so sessions that the disconnect handlers add or
        // remove cannot disturb it.
        for (String id : new ArrayList<>(NimRelay.sessions.keySet())) // the teacher's side loses the server
            if (!id.equals(studentSide))
                for (RTSChannelStateObserver o : NimRelay.<RTSChannelStateObserver>observers("rtsState:" + id))
                    o.onDisconnectServer(id, RTSTunnelType.DATA);
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button of the dialog raised by the disconnect has been pressed. The
        // classroom is expected back in voice mode, not the two-person mode it left.
        idle();
        teacher.findViewById(R.id.tv_menu_model).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // The selected popup item marks the current mode, and voice mode shows the whiteboard
        // again.
        assertTrue(popup.findViewById(R.id.tv_model_voice).isSelected());
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.doodle_view).getVisibility());
    }

    @Test
    public void lessonStatesSerializeWithTheirChannelIds() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writing the bean out and reading it back checks that both beans serialize. The
        // InformationBean's second argument, 3, must come back as the whiteboard channel id.
        new ObjectOutputStream(bytes).writeObject(new AfterClassBean(2, 7, new ClassroomState.InformationBean(5, 3)));
        AfterClassBean back = (AfterClassBean) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(3, back.getInformation().getWhiteBoardChannelId());
    }

    /**
     * Opens the teacher's mode popup, taps the item with the given id in the newest popup, then
     * idles so the switch and the command to the student both finish.
     */
    void pickMode(int id) {
        teacher.findViewById(R.id.tv_menu_model).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void teacherClosesAfterClassSavingEachPage() throws Exception {
        // Start and end times of 0 lie at the epoch. The test expects a bare back press, with no
        // dialog clicks, to end in afterClass.
        lesson(0, 0);
        teacher.onBackPressed();
        // idle() alone does not deliver the event. The loop waits up to 200 rounds of 50 ms, about
        // ten seconds, and runs main-thread work each round until afterClass shows up.
        for (int i = 0; i < 200 && home.get("afterClass") == null; i++) {
            Thread.sleep(50);
            idle();
        }
        String json = home.get("afterClass");
        assertTrue(json, json.contains("\"action\":2"));
        // classroom() made three pages, so three saved files are expected, each path named in the
        // JSON.
        File[] saved = new File(Constant.DATAC_INFO_FILE).listFiles();
        assertEquals(3, saved.length);
        for (File f : saved) {
            assertTrue(json, json.contains(f.getAbsolutePath()));
            // compressed by Light back to the score's own size
            assertEquals("JPEG 60x80", ImageIO.getImageReaders(ImageIO.createImageInputStream(f)).next().getFormatName()
                    + " " + ImageIO.read(f).getWidth() + "x" + ImageIO.read(f).getHeight());
        }
        // classroom() numbers pages as 10 + i, so three pages give ids 11, 12 and 13.
        for (int id = 11; id <= 13; id++) assertTrue(json, json.contains("\"id\":" + id));
        assertTrue(teacher.isFinishing());
    }

    @Test
    public void classroomWithoutItsBeanToastsAndFinishes() {
        // Built with no intent, so there is no CLASS_ROOM extra.
        ActivityController<ClassroomActivity> c = Robolectric.buildActivity(ClassroomActivity.class).setup();
        opened.add(c); // finished, it is destroyed, and leaves the app-wide bus
        ClassroomActivity screen = c.get();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.operation_failed)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void studentLeavingEarlyInterrupts() throws Exception {
        lesson(now(), now() + 3600);
        // Back during a live lesson raises a dialog; its positive button confirms leaving, and the
        // page must get interruptByStudent with action 4.
        student.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(home.events.toString(), home.get("interruptByStudent").contains("\"action\":4"));
        assertTrue(student.isFinishing());
    }

    @Test
    public void pageAndNotificationReloadThePages() throws Exception {
        lesson(now(), now() + 3600);
        // Reloading with a two-page classroom should show page 1 of 2 on both sides and ask the
        // page for lesson info.
        new NeteaseModule().reloadClassroom(classroom(now(), now() + 3600, 2));
        idle();
        assertPages("1/2");
        assertNotNull(home.events.toString(), home.get("getLessonInfo"));

        // The page answers with a single image whose file does not exist. The page count still
        // drops to one.
        new NeteaseModule().respClassroomImags("[{\"imageUrl\":\"file:///none.png\",\"id\":21}]");
        idle();
        assertPages("1/1");

        // A type 10 command, sent with account stu, carries a three-page classroom as its data,
        // and both sides must then show three pages.
        CommandController.getInstance().sendCommandController("stu", "{\"type\":10,\"data\":" + classroom(0, 0, 3) + "}");
        idle();
        assertPages("1/3");
    }

    /**
     * Spaces are removed, so "1 / 2" and "1/2" both match. The shown text is the failure message.
     */
    void assertPages(String text) {
        for (ClassroomActivity side : new ClassroomActivity[]{teacher, student}) {
            String shown = ((TextView) side.findViewById(R.id.page_text)).getText().toString();
            assertTrue(shown, shown.replace(" ", "").contains(text));
        }
    }
}
