/*
 * Connects the classroom screen's views to the fields of a BaseClassroomActivity. The constructor
 * looks up each id under a source view and stores the view in the matching field, and unbind sets
 * them all back to null. The one-argument constructor uses the window's decor view as the source.
 * The parent binding fills its own fields before these, and unbind clears these before handing
 * over to the parent. One instance binds one target once, and a second unbind throws.
 */
package com.evvatec.musictraining.netease;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evvatec.musictraining.R;
import com.evvatec.musictraining.netease.common.base.BaseActivity_ViewBinding;
import com.evvatec.musictraining.netease.doodle.Doodle2View;
import com.evvatec.musictraining.netease.widget.ImageLayout;
import com.evvatec.musictraining.netease.widget.MoveVideoParentLayout;
import com.evvatec.musictraining.netease.widget.SVCLCOntentLayout;

public class BaseClassroomActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind. Null afterwards marks the binding as spent.
   */
  private BaseClassroomActivity target;

  @UiThread
  public BaseClassroomActivity_ViewBinding(BaseClassroomActivity target) {
    // The decor view spans the whole window, so any id in the content view is found. Call this
    // only after the layout is set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseClassroomActivity_ViewBinding(BaseClassroomActivity target, View source) {
    // The parent binding runs first, so the fields it owns are set before these.
    super(target, source);

    this.target = target;

    // Each lookup is required: a missing id, or a view of another class, throws an exception
    // naming the quoted field. The layout ids and the field types must therefore match.
    target.doodleBgView = Utils.findRequiredViewAsType(source, R.id.doodle_view_bg_view, "field 'doodleBgView'", ImageView.class);
    target.doodleView = Utils.findRequiredViewAsType(source, R.id.doodle_view, "field 'doodleView'", Doodle2View.class);
    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", SVCLCOntentLayout.class);
    target.studentVideo = Utils.findRequiredViewAsType(source, R.id.cl_video, "field 'studentVideo'", MoveVideoParentLayout.class);
    target.tvClassTime = Utils.findRequiredViewAsType(source, R.id.tv_class_time, "field 'tvClassTime'", TextView.class);
    target.menuPaint = Utils.findRequiredViewAsType(source, R.id.tv_menu_paint, "field 'menuPaint'", TextView.class);
    target.menuMusic = Utils.findRequiredViewAsType(source, R.id.tv_menu_music, "field 'menuMusic'", TextView.class);
    target.menuScreenshot = Utils.findRequiredViewAsType(source, R.id.tv_menu_screenshot, "field 'menuScreenshot'", TextView.class);
    target.menuMode = Utils.findRequiredViewAsType(source, R.id.tv_menu_model, "field 'menuMode'", TextView.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", ScrollView.class);
    target.menuUndo = Utils.findRequiredViewAsType(source, R.id.tv_menu_undo, "field 'menuUndo'", TextView.class);
    target.menuClear = Utils.findRequiredViewAsType(source, R.id.tv_menu_clear, "field 'menuClear'", TextView.class);
    target.tvPage = Utils.findRequiredViewAsType(source, R.id.page_text, "field 'tvPage'", TextView.class);
    target.clToolbar = Utils.findRequiredViewAsType(source, R.id.cl_toolbar, "field 'clToolbar'", ConstraintLayout.class);
    target.ivMirror = Utils.findRequiredViewAsType(source, R.id.iv_mirror, "field 'ivMirror'", ImageView.class);
    target.smallVideoLayout = Utils.findRequiredViewAsType(source, R.id.small_video_layout, "field 'smallVideoLayout'", LinearLayout.class);
    // largeVideoLayout must be an ImageLayout while smallVideoLayout only needs to be a
    // LinearLayout, so the two containers are not interchangeable in the layout.
    target.largeVideoLayout = Utils.findRequiredViewAsType(source, R.id.large_video_layout, "field 'largeVideoLayout'", ImageLayout.class);
    target.flSmallVideoLayout = Utils.findRequiredViewAsType(source, R.id.fl_small_video_layout, "field 'flSmallVideoLayout'", FrameLayout.class);
    target.ivSmallMirror = Utils.findRequiredViewAsType(source, R.id.iv_small_mirror, "field 'ivSmallMirror'", ImageView.class);
    target.ivLargeMirror = Utils.findRequiredViewAsType(source, R.id.iv_large_mirror, "field 'ivLargeMirror'", ImageView.class);
    target.tvStudentTime = Utils.findRequiredViewAsType(source, R.id.tv_student_time, "field 'tvStudentTime'", TextView.class);
    // tv_mute and tv_close must be ImageView elements in the layout; a TextView there fails the
    // type check.
    target.tvMute = Utils.findRequiredViewAsType(source, R.id.tv_mute, "field 'tvMute'", ImageView.class);
    target.tvDownTime = Utils.findRequiredViewAsType(source, R.id.down_time, "field 'tvDownTime'", TextView.class);
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", ImageView.class);
    // Any ViewGroup is accepted for classroom_menu_layout, so the layout may use any container
    // there.
    target.classroomMenuLayout = Utils.findRequiredViewAsType(source, R.id.classroom_menu_layout, "field 'classroomMenuLayout'", ViewGroup.class);
    target.tvVoice = Utils.findRequiredViewAsType(source, R.id.tv_voice, "field 'tvVoice'", TextView.class);
    target.space1 = Utils.findRequiredViewAsType(source, R.id.space_1, "field 'space1'", Space.class);
    target.space2 = Utils.findRequiredViewAsType(source, R.id.space_2, "field 'space2'", Space.class);
    target.videoFrameLayout = Utils.findRequiredViewAsType(source, R.id.videoFrameLayout, "field 'videoFrameLayout'", FrameLayout.class);
    // move_video_layout feeds studentVideoLayout while cl_video feeds studentVideo; they are two
    // different views.
    target.studentVideoLayout = Utils.findRequiredViewAsType(source, R.id.move_video_layout, "field 'studentVideoLayout'", LinearLayout.class);
    target.tvLogout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    target.tvCallStudent = Utils.findRequiredViewAsType(source, R.id.tv_call_student, "field 'tvCallStudent'", TextView.class);
    target.tvReconn = Utils.findRequiredViewAsType(source, R.id.tv_reconn, "field 'tvReconn'", TextView.class);
    target.tvSignalStudent = Utils.findRequiredViewAsType(source, R.id.tv_signal_student, "field 'tvSignalStudent'", TextView.class);
    target.tvSignalTeacher = Utils.findRequiredViewAsType(source, R.id.tv_signal_teacher, "field 'tvSignalTeacher'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the field to a local and nulls it first, so a second call finds null and throws
    // instead of clearing twice.
    BaseClassroomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from holding the old view tree through these
    // references.
    target.doodleBgView = null;
    target.doodleView = null;
    target.clContent = null;
    target.studentVideo = null;
    target.tvClassTime = null;
    target.menuPaint = null;
    target.menuMusic = null;
    target.menuScreenshot = null;
    target.menuMode = null;
    target.svContent = null;
    target.menuUndo = null;
    target.menuClear = null;
    target.tvPage = null;
    target.clToolbar = null;
    target.ivMirror = null;
    target.smallVideoLayout = null;
    target.largeVideoLayout = null;
    target.flSmallVideoLayout = null;
    target.ivSmallMirror = null;
    target.ivLargeMirror = null;
    target.tvStudentTime = null;
    target.tvMute = null;
    target.tvDownTime = null;
    target.tvClose = null;
    target.classroomMenuLayout = null;
    target.tvVoice = null;
    target.space1 = null;
    target.space2 = null;
    target.videoFrameLayout = null;
    target.studentVideoLayout = null;
    target.tvLogout = null;
    target.tvCallStudent = null;
    target.tvReconn = null;
    target.tvSignalStudent = null;
    target.tvSignalTeacher = null;

    // The parent's fields are cleared last, the reverse of the constructor order.
    super.unbind();
  }
}
