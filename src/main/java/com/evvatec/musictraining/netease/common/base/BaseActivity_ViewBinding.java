/*
 * Binds BaseActivity's toolbar fields by resource id, using ButterKnife's optional lookup so that
 * an id missing from the layout leaves its field null instead of failing. The one-argument
 * constructor searches the window's decor view, and unbind nulls every bound field and may run
 * only once.
 */
package com.evvatec.musictraining.netease.common.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvatec.musictraining.R;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target) {
        // The decor view covers the whole window, so ids in the content set by setContentView are
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.tvToolbarTitle = Utils.findOptionalViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
        target.tvToolbarTitleRight = Utils.findOptionalViewAsType(source, R.id.tv_toolbar_title_right, "field 'tvToolbarTitleRight'", TextView.class);
        target.ivToolbarTitleRight = Utils.findOptionalViewAsType(source, R.id.iv_toolbar_title_right, "field 'ivToolbarTitleRight'", ImageView.class);
        target.llToolbarTitleRight = Utils.findOptionalViewAsType(source, R.id.ll_toolbar_title_right, "field 'llToolbarTitleRight'", LinearLayout.class);
        target.llBack = Utils.findOptionalViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
        target.ivBack = Utils.findOptionalViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    }

    /**
     * Clearing target before nulling the fields makes a second unbind throw IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        BaseActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mToolbar = null;
        target.tvToolbarTitle = null;
        target.tvToolbarTitleRight = null;
        target.ivToolbarTitleRight = null;
        target.llToolbarTitleRight = null;
        target.llBack = null;
        target.ivBack = null;
    }
}
