/*
 * Shows a full-screen splash whose background fades in, then hands off to the Weex page screen
 * once the fade ends. initViews loads the fade, attaches it to the bound background view and
 * registers the activity as its listener, so onAnimationEnd is the only place that moves on. While
 * it runs, the back key is swallowed.
 */
package com.evvatec.musictraining;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;

import com.evvatec.musictraining.netease.common.base.BaseRxActivity;
import com.evvatec.musictraining.other.WXPageActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class SplashActivity extends BaseRxActivity implements Animation.AnimationListener {


    @BindView(R.id.cl_bg)
    ConstraintLayout clBg;
    RxPermissions rxPermissions;
    private Animation atAlpha;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rxPermissions = new RxPermissions(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        atAlpha = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        // Fill-enabled together with fill-after keeps the final alpha once the fade completes, so
        // the background does not snap back before the next screen appears.
        atAlpha.setFillEnabled(true);
        atAlpha.setFillAfter(true);
        // setAnimation only schedules the fade for the view's next draw, so attaching the listener
        // on the following line still comes early enough to receive onAnimationEnd.
        clBg.setAnimation(atAlpha);
        atAlpha.setAnimationListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the splash cannot be left early; every other key returns false
        // without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return false;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        skipActivity();
    }

    private void skipActivity() {
        startActivityAndFinish(WXPageActivity.class);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (atAlpha != null) {
            // Cancelling fires onAnimationEnd, which must not open the next screen from here.
            atAlpha.setAnimationListener(null);
            atAlpha.cancel();
        }
    }

}
