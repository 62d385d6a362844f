/*
 * Checks that what the teacher does on the whiteboard reaches the student's board in a lesson
 * built by LessonBase: a stroke, undo, clear and a page turn by tap. The student's board keeps the
 * teacher's actions in the playback channel under "tea", counted per page id, where 11 is the
 * first page.
 */
package com.evvatec.musictraining;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evvatec.musictraining.netease.doodle.Doodle2View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 6, job 2: the whiteboard in a lesson, teacher's classroom to student's. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomWhiteboardTest extends LessonBase {
    @Test
    public void teacherPaintsUndoesClearsAndFlipsOnStudentsBoard() throws Exception {
        lesson(now(), now() + 3600);
        Doodle2View board = teacher.findViewById(R.id.doodle_view), studentBoard = student.findViewById(R.id.doodle_view);
        // Painting on, so touches draw strokes instead of turning pages.
        teacher.findViewById(R.id.tv_menu_paint).performClick();
        stroke(board);
        // One down-move-up stroke is one action on page 11.
        assertEquals(1, studentBoard.playbackChannelMap.get("tea").getActionsByPage(11).size());

        teacher.findViewById(R.id.tv_menu_undo).performClick();
        idle();
        // Undo must empty page 11 both in the teacher's paint channel and in the student's copy.
        assertFalse(board.paintChannel.hasActionsDataByPage(11));
        assertFalse(studentBoard.playbackChannelMap.get("tea").hasActionsDataByPage(11));

        stroke(board);
        teacher.findViewById(R.id.tv_menu_clear).performClick();
        idle();
        assertFalse(board.paintChannel.hasActionsDataByPage(11));
        assertFalse(studentBoard.playbackChannelMap.get("tea").hasActionsDataByPage(11));

        teacher.findViewById(R.id.tv_menu_paint).performClick(); // paint off: a tap in the right fifth turns the page
        // x = width - 2 lies just inside the right edge. The student's board must move from image
        // 11 to 12 and show 2 of 3.
        touch(board, MotionEvent.ACTION_DOWN, board.getWidth() - 2, 10);
        touch(board, MotionEvent.ACTION_UP, board.getWidth() - 2, 10);
        idle();
        assertEquals(12, studentBoard.getImageId());
        String page = ((TextView) student.findViewById(R.id.page_text)).getText().toString();
        assertTrue(page, page.replace(" ", "").contains("2/3"));
    }

    /**
     * Draws one stroke in the board's own coordinates, from 30% to 50% across and from 30% to 60%
     * down. It then idles so the action reaches the student.
     */
    private static void stroke(View board) {
        int w = board.getWidth(), h = board.getHeight();
        touch(board, MotionEvent.ACTION_DOWN, w * 0.3f, h * 0.3f);
        touch(board, MotionEvent.ACTION_MOVE, w * 0.5f, h * 0.6f);
        touch(board, MotionEvent.ACTION_UP, w * 0.5f, h * 0.6f);
        idle();
    }
}
