/*
 * Butter Knife-style binding that fills IncomingActivity's avatar and name fields from the layout
 * and routes both accept and refuse clicks to onClickView. unbind later clears those fields and
 * the listeners.
 */
package com.evvatec.musictraining.other;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvatec.musictraining.R;
import com.evvatec.musictraining.netease.common.base.BaseActivity_ViewBinding;

public class IncomingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private IncomingActivity target;

  private View viewRefuse;
  private View viewAccept;

  @UiThread
  public IncomingActivity_ViewBinding(IncomingActivity target) {
    // The decor view is used as the search root, so the views are looked up in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IncomingActivity_ViewBinding(final IncomingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required view that is missing or of the wrong type throws, and the quoted field name
    // appears in the error message.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_refuse, "method 'onClickView'");
    viewRefuse = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not run onClickView
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_accept, "method 'onClickView'");
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    IncomingActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvName = null;

    viewRefuse.setOnClickListener(null);
    viewRefuse = null;
    viewAccept.setOnClickListener(null);
    viewAccept = null;

    // The base binding's cleanup runs last, after this class has released its own views.
    super.unbind();
  }
}
