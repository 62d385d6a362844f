/*
 * Checks the student's ringing screen that LessonBase.call opens. The cases are refusing, the
 * teacher cancelling from the calling dialog, the teacher's screen being destroyed, and opening
 * with no classroom.
 */
package com.evvatec.musictraining;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evvatec.musictraining.other.IncomingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IncomingActivityTest extends LessonBase {
    @Test
    public void refuseClosesSessionAndTellsTeacher() throws Exception {
        call(now(), now() + 3600);
        // Refusing must finish the incoming screen, toast, and let the teacher call again.
        incoming.findViewById(R.id.view_refuse).performClick();
        idle();
        assertTrue(incoming.isFinishing());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.text_refuse)));
        assertTrue(teacher.findViewById(R.id.tv_call_student).isEnabled());
    }

    @Test
    public void callerCancellingTheCallClosesIt() throws Exception {
        // The latest dialog is the teacher's calling dialog, and its positive button cancels the
        // call.
        call(now(), now() + 3600);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(teacher.isFinishing());
        assertTrue(incoming.isFinishing());
        // A cancel from the dialog closes both screens, but the cancelled-call toast must not
        // appear.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.cancelled_call)));
    }

    @Test
    public void callerHangingUpClosesIt() throws Exception {
        call(now(), now() + 3600);
        // The first controller in opened is the teacher's, from call(). Destroying it acts as
        // hanging up, which the student must see as the cancelled-call toast.
        opened.remove(0).pause().stop().destroy();
        idle();
        assertTrue(incoming.isFinishing());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.cancelled_call)));
    }

    @Test
    public void withoutClassroomToastsAndFinishes() {
        IncomingActivity screen = Robolectric.buildActivity(IncomingActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.operation_failed)));
    }
}
