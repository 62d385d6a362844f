/*
 * Binds and clears SplashActivity's background view on top of the base activity's binding: the
 * constructor looks the view up in the given root, by default the window's decor view, and unbind
 * nulls the field before delegating to the parent.
 */
package com.evvatec.musictraining;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.evvatec.musictraining.netease.common.base.BaseActivity_ViewBinding;

public class SplashActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    super(target, source);

    this.target = target;

    target.clBg = Utils.findRequiredViewAsType(source, R.id.cl_bg, "field 'clBg'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind fails fast, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clBg = null;

    super.unbind();
  }
}
