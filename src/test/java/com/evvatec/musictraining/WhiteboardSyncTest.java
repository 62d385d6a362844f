/*
 * Drives two Doodle2View boards, a teacher's and a student's, joined by one whiteboard session
 * that the relay classes pair up inside this process, and checks that strokes, undo, clear, sync
 * requests and reload notices reach the other side. setUp logs in as the teacher, starts a session
 * to the student, takes the student's local session id from the incoming-session event and accepts
 * it, then builds one board per side. Each board's received bytes are decoded as UTF-8 and fed
 * into the shared TransactionCenter under the sender's account. Every relay callback and delivery
 * is posted to the main looper, so each step that sends something is followed by idle() before
 * anything is asserted.
 */
package com.evvatec.musictraining;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evvatec.musictraining.netease.doodle.Doodle2View;
import com.evvatec.musictraining.netease.doodle.DoodleChannel;
import com.evvatec.musictraining.netease.doodle.Transaction;
import com.evvatec.musictraining.netease.doodle.TransactionCenter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;
import com.netease.nimlib.sdk.rts.model.RTSOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: two boards on the two sides of one whiteboard session of the NIM stand-in's relay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteboardSyncTest {
    /**
     * PAGE is the page both boards are set to in board(), and OTHER is a page nothing is drawn on.
     * RED and BLUE are opaque ARGB values, so rendered pixels can be compared exactly.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, PAGE = 7, OTHER = 8;
    private FrameLayout root;
    private Doodle2View teacher, student;
    private String teacherSid, studentSid;
    /**
     * Page numbers that the student's flip listener reports, in arrival order; only the sync test
     * reads them.
     */
    private final List<Integer> flips = new ArrayList<>();

    @Before
    public void setUp() {
        NIMClient.getService(AuthService.class).login(new LoginInfo("teacher", "t"));
        // Login sets the relay's account in a posted task, and start() takes the caller's account
        // from it, so this task must run first or strokes would reach the student under a null
        // account.
        idle();
        String[] incoming = new String[1];
        // The relay hands the callee its own local session id only through this event, so it is
        // caught here before start().
        RTSManager.getInstance().observeIncomingSession(data -> incoming[0] = data.getLocalSessionId(), true);
        teacherSid = RTSManager.getInstance().start("student", Collections.singletonList(RTSTunnelType.DATA),
                new RTSOptions(), new RTSNotifyOption(), callback());
        idle();
        studentSid = incoming[0];
        // Both sides are marked accepted; the callbacks are no-ops because neither result is read.
        RTSManager.getInstance().accept(studentSid, new RTSOptions(), callback());
        idle();
        root = new FrameLayout(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(root);
        // the teacher's board is twice the student's size: strokes travel as fractions
        teacher = board(teacherSid, "teacher", RED, 400, 800, t -> { });
        student = board(studentSid, "student", BLUE, 200, 400, t -> flips.add(t.getCurrentPageNum()));
    }

    @After
    public void tearDown() {
        // TransactionCenter is one instance for the whole process, so what a test leaves in it,
        // including the counting observer from the reload test, is dropped before the next test.
        TransactionCenter.getInstance().removeAll();
        TransactionCenter.getInstance().registerObserver(null);
    }

    @Test
    public void strokeArrivesUnderDrawersAccountAtSameFractionsOnSamePage() {
        stroke(teacher, 100, 200, 300, 600); // (0.25, 0.25) -> (0.75, 0.75)
        DoodleChannel channel = student.playbackChannelMap.get("teacher");
        assertEquals(1, channel.getActionsByPage(PAGE).size());
        // The stroke is filed only under the page the boards show; a page never drawn on gives
        // null, not an empty list.
        assertNull(channel.getActionsByPage(OTHER));
        Bitmap bitmap = render(student, channel, 200, 400);
        assertEquals(RED, bitmap.getPixel(100, 200)); // the middle of (50, 100) -> (150, 300)
        // (75, 150) is a quarter of the way along the same segment, so it lies on the line too;
        // (150, 100) lies off it and stays transparent (0).
        assertEquals(RED, bitmap.getPixel(75, 150));
        assertEquals(0, bitmap.getPixel(150, 100));
    }

    @Test
    public void undoRemovesTheLastStrokeOnBoth() {
        stroke(teacher, 100, 200, 300, 600);
        stroke(teacher, 300, 200, 100, 600);
        // Undo on the teacher's board must be relayed as well, so the student's copy also drops
        // from two strokes to one.
        teacher.paintBack();
        idle();
        assertEquals(1, teacher.paintChannel.getActionsByPage(PAGE).size());
        assertEquals(1, student.playbackChannelMap.get("teacher").getActionsByPage(PAGE).size());
    }

    @Test
    public void clearEmptiesThePageOnBoth() {
        stroke(teacher, 100, 200, 300, 600);
        // The student's stroke is in its own 200x400 coordinates, so after the clear both channels
        // on both boards are checked.
        stroke(student, 20, 20, 180, 380);
        teacher.clear();
        idle();
        assertFalse(teacher.paintChannel.hasActionsDataByPage(PAGE));
        assertFalse(teacher.playbackChannelMap.get("student").hasActionsDataByPage(PAGE));
        assertFalse(student.paintChannel.hasActionsDataByPage(PAGE));
        assertFalse(student.playbackChannelMap.get("teacher").hasActionsDataByPage(PAGE));

        student.clearAll(); // the student rejoins: the teacher resends what it holds, and for this page that is nothing
        request(studentSid, "teacher");
        assertFalse(student.paintChannel.hasActionsDataByPage(PAGE));
        assertFalse(student.playbackChannelMap.get("teacher").hasActionsDataByPage(PAGE));
    }

    @Test
    public void syncRequestIsAnsweredWithHeldStrokesOwnOnesIntoPaintChannel() {
        // This flip record is made before the strokes, so the teacher holds it along with them
        // when the sync request comes in.
        teacher.sendFlipData(PAGE, 1, 3, 1);
        stroke(teacher, 100, 200, 300, 600);
        stroke(student, 20, 20, 180, 380);
        student.clearAll(); // the student rejoins with an empty board, as ClassroomActivity does on connect
        // Flips seen so far are forgotten, so only those caused by the sync answer are checked.
        flips.clear();
        request(studentSid, "teacher");
        assertEquals(1, student.playbackChannelMap.get("teacher").getActionsByPage(PAGE).size());
        // The student's own stroke, sent back by the teacher, lands in its paint channel and not
        // in a playback channel.
        assertEquals(1, student.paintChannel.getActionsByPage(PAGE).size());
        // (100, 200) is the midpoint of (20, 20) -> (180, 380) in the student's own coordinates,
        // drawn in the student's BLUE.
        assertEquals(BLUE, render(student, student.paintChannel, 200, 400).getPixel(100, 200));
        assertEquals(Collections.singletonList(1), flips); // the held flip record comes last

        teacher.clearAll(); // then the teacher rejoins: the student's stroke that came back to it is held again
        request(teacherSid, "student");
        // Again exactly one stroke: the teacher's playback channel for the student is filled once
        // more although the teacher's board was cleared.
        assertEquals(1, teacher.playbackChannelMap.get("student").getActionsByPage(PAGE).size());
    }

    /** A sync request from one side's session, as ClassroomActivity sends it on connect. */
    private static void request(String sessionId, String toAccount) {
        List<Transaction> request = new ArrayList<>();
        request.add(new Transaction().makeSyncRequestTransaction());
        // The relay delivers this to the paired session's data observer registered in board(),
        // under the sending session's account.
        TransactionCenter.getInstance().sendToRemote(sessionId, toAccount, request);
        // One idle covers both the request and the answer it triggers, because tasks posted while
        // the looper idles also run when they are due.
        idle();
    }

    @Test
    public void reloadReachesTheDataOperationListener() {
        int[] reloads = new int[1];
        // A single observer is registered on the shared TransactionCenter, so exactly one call is
        // expected across both boards.
        TransactionCenter.getInstance().registerObserver(() -> reloads[0]++);
        teacher.sendReloadData();
        idle();
        assertEquals(1, reloads[0]);
    }

    /** A board in a window, as BaseClassroomActivity.initDoodleView sets it up, fed by ClassroomActivity's tunnel observer. */
    private Doodle2View board(String sessionId, String account, int color, int width, int height, Doodle2View.FlipListener listener) {
        Doodle2View view = new Doodle2View(RuntimeEnvironment.getApplication());
        view.init(sessionId, account, null, Doodle2View.Mode.BOTH, color, view.getContext(), listener);
        view.setPaintSize(6);
        view.setPaintColor(color);
        root.addView(view, new FrameLayout.LayoutParams(width, height)); // attached: its posts run
        idle();
        view.setImageId(PAGE);
        // Incoming bytes are cut to getLength() and decoded as UTF-8, then handed on with the
        // sender's account that the relay stamps on them; playbackChannelMap is keyed by that
        // account.
        RTSManager.getInstance().observeReceiveData(sessionId, data -> TransactionCenter.getInstance().onReceive(data.getSessionId(),
                data.getAccount(), new String(data.getData(), 0, data.getLength(), StandardCharsets.UTF_8)), true);
        return view;
    }

    private static void stroke(Doodle2View view, float x1, float y1, float x2, float y2) {
        // A down, a move through the midpoint, a move to the end and an up make one stroke; idle()
        // then lets the relay carry it to the other board.
        LessonBase.touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        LessonBase.touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        LessonBase.touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        LessonBase.touch(view, MotionEvent.ACTION_UP, x2, y2);
        idle();
    }

    private static Bitmap render(Doodle2View view, DoodleChannel channel, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Only the given channel's strokes for PAGE are drawn, onto a new ARGB_8888 bitmap that
        // starts fully transparent, so untouched pixels read 0.
        view.drawLine(channel, new Canvas(bitmap), PAGE);
        return bitmap;
    }

    private static void idle() {
        // Runs every task posted to the main looper, including delayed ones due within a second
        // and ones posted meanwhile; all relay callbacks and deliveries arrive this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <T> RTSCallback<T> callback() {
        // No-op: teacherSid is start()'s return value and studentSid comes from the
        // incoming-session observer, so no result is needed.
        return new RTSCallback<T>() {
            @Override
            public void onSuccess(T param) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        };
    }
}
