/*
 * Wires LoginActivity's layout to its fields and click handlers in the way ButterKnife bindings
 * do, and undoes that wiring on unbind. The constructor looks up each required view, failing if an
 * id is missing from the layout. It stores the two fields on the target and attaches debouncing
 * click listeners that call onStartAV, onLogin1 and onLogin2. The clicked views are kept in fields
 * so unbind can detach their listeners later.
 */
package com.evvatec.musictraining.netease;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvatec.musictraining.R;
import com.evvatec.musictraining.netease.common.base.BaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
	private LoginActivity target;

	private View btnStartView;
	private View login1View;
	private View login2View;

	@UiThread
	public LoginActivity_ViewBinding(LoginActivity target) {
		// With no explicit root, the window's decor view is searched, so the activity's content
		// view must already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public LoginActivity_ViewBinding(final LoginActivity target, View source) {
		super(target, source);

		this.target = target;

		View view;
		target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
		// The start button is both a field and a click target, so one lookup serves both the cast
		// and the listener.
		view = Utils.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onStartAV'");
		target.btnStart = Utils.castView(view, R.id.btn_start, "field 'btnStart'", Button.class);
		btnStartView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onStartAV();
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_login1, "method 'onLogin1'");
		login1View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onLogin1();
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_login2, "method 'onLogin2'");
		login2View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onLogin2();
			}
		});
	}

	@Override
	public void unbind() {
		LoginActivity target = this.target;
		// A second unbind throws, because the first call nulls target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvContent = null;
		target.btnStart = null;

		btnStartView.setOnClickListener(null);
		btnStartView = null;
		login1View.setOnClickListener(null);
		login1View = null;
		login2View.setOnClickListener(null);
		login2View = null;

		// The base bindings are released last, after this class's own fields and listeners.
		super.unbind();
	}
}
