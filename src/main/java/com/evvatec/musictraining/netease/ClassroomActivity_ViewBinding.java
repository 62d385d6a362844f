/*
 * Wires the click handlers of a ClassroomActivity on top of the view fields its parent binding
 * sets. The constructor finds each clickable view by id, keeps it in a private field and attaches
 * a debouncing listener that calls one activity method. unbind detaches every listener, drops
 * those references and then lets the parent clear the view fields. Several ids share a handler:
 * three logout views call onLogoutView, two mute views call onMuteView, and six menu views call
 * onClickMenus with the clicked view.
 */
package com.evvatec.musictraining.netease;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvatec.musictraining.R;

public class ClassroomActivity_ViewBinding extends BaseClassroomActivity_ViewBinding {
  /**
   * Shadows the parent's private target, so each class keeps and checks its own unbind state.
   */
  private ClassroomActivity target;

  /**
   * These references exist only so unbind can remove each listener from the exact view it was set
   * on.
   */
  private View viewCallStudent;
  private View viewReconn;
  private View viewLogout;
  private View viewLogoutStudent;
  private View viewLogoutTeacher;
  private View viewMuteStudent;
  private View viewMuteTeacher;
  private View viewMenuClear;
  private View viewMenuScreenshot;
  private View viewMenuUndo;
  private View viewMenuPaint;
  private View viewMenuModel;
  private View viewMenuMusic;

  @UiThread
  public ClassroomActivity_ViewBinding(ClassroomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassroomActivity_ViewBinding(final ClassroomActivity target, View source) {
    // The parent binds the view fields first. The views here are looked up again by id, so the
    // call, reconnect, logout and menu ids act as both fields and click sources.
    super(target, source);

    this.target = target;

    View view;
    // Required lookup: a layout without this id throws, and the quoted method name appears in the
    // message.
    view = Utils.findRequiredView(source, R.id.tv_call_student, "method 'onCall'");
    viewCallStudent = view;
    // DebouncingOnClickListener ignores clicks on all such listeners until its posted re-enable
    // runs, so a quick double tap calls onCall only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reconn, "method 'onClickReconn'");
    viewReconn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReconn();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onLogoutView'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutView();
      }
    });
    // tv_logout_student and tv_logout_teacher reach the same handler as tv_logout. onLogoutView
    // gets no view, so it cannot tell which one was tapped.
    view = Utils.findRequiredView(source, R.id.tv_logout_student, "method 'onLogoutView'");
    viewLogoutStudent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutView();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout_teacher, "method 'onLogoutView'");
    viewLogoutTeacher = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutView();
      }
    });
    // Both mute views call onMuteView without passing the view, so the handler cannot tell the
    // student button from the teacher one.
    view = Utils.findRequiredView(source, R.id.tv_mute_student, "method 'onMuteView'");
    viewMuteStudent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteView();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mute_teacher, "method 'onMuteView'");
    viewMuteTeacher = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteView();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_clear, "method 'onClickMenus'");
    viewMenuClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only the menu handler is passed the clicked view, which is how onClickMenus tells the
        // six menu items apart.
        target.onClickMenus(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_screenshot, "method 'onClickMenus'");
    viewMenuScreenshot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMenus(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_undo, "method 'onClickMenus'");
    viewMenuUndo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMenus(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_paint, "method 'onClickMenus'");
    viewMenuPaint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMenus(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_model, "method 'onClickMenus'");
    viewMenuModel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMenus(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_music, "method 'onClickMenus'");
    viewMenuMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMenus(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The same single-use rule as the parent applies: a second unbind throws before anything is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its reference is dropped, since after nulling the view can
    // no longer be reached.
    viewCallStudent.setOnClickListener(null);
    viewCallStudent = null;
    viewReconn.setOnClickListener(null);
    viewReconn = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewLogoutStudent.setOnClickListener(null);
    viewLogoutStudent = null;
    viewLogoutTeacher.setOnClickListener(null);
    viewLogoutTeacher = null;
    viewMuteStudent.setOnClickListener(null);
    viewMuteStudent = null;
    viewMuteTeacher.setOnClickListener(null);
    viewMuteTeacher = null;
    viewMenuClear.setOnClickListener(null);
    viewMenuClear = null;
    viewMenuScreenshot.setOnClickListener(null);
    viewMenuScreenshot = null;
    viewMenuUndo.setOnClickListener(null);
    viewMenuUndo = null;
    viewMenuPaint.setOnClickListener(null);
    viewMenuPaint = null;
    viewMenuModel.setOnClickListener(null);
    viewMenuModel = null;
    viewMenuMusic.setOnClickListener(null);
    viewMenuMusic = null;

    // The parent unbind runs last with its own target field, so it applies its own single-use
    // check and clears the view fields.
    super.unbind();
  }
}
