/*
 * Serves as the common base for the app's screens: onCreate inflates the layout from getLayoutId,
 * binds the optional toolbar views, registers the activity with AppManager and, if asked, with the
 * event bus, then runs the subclass hooks initSubLayoutViews, initViews and initDatas in that
 * order. Subclasses shape the toolbar by overriding the getToolsTitle* and has* hooks, which
 * initToolbar reads once during creation. The activity keeps one reusable progress dialog and a
 * commonDialog field, and onDestroy dismisses both while also unregistering from the event bus and
 * AppManager and clearing input method references. Back presses can be intercepted so that only a
 * second press within two seconds exits the app.
 */
package com.evvatec.musictraining.netease.common.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvatec.musictraining.R;
import com.evvatec.musictraining.WXApplication;
import com.evvatec.musictraining.netease.common.AppManager;
import com.evvatec.musictraining.netease.utils.BusUtils;
import com.evvatec.musictraining.netease.widget.ToastView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.reflect.Field;

public abstract class BaseActivity extends RxAppCompatActivity {
    @Nullable
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @Nullable
    @BindView(R.id.tv_toolbar_title)
    protected TextView tvToolbarTitle;
    @Nullable
    @BindView(R.id.tv_toolbar_title_right)
    protected TextView tvToolbarTitleRight;
    @Nullable
    @BindView(R.id.iv_toolbar_title_right)
    protected ImageView ivToolbarTitleRight;
    @Nullable
    @BindView(R.id.ll_toolbar_title_right)
    protected LinearLayout llToolbarTitleRight;
    @Nullable
    @BindView(R.id.ll_back)
    protected LinearLayout llBack;
    @Nullable
    @BindView(R.id.iv_back)
    protected ImageView ivBack;
    /**
     * Built lazily by the first showProgressDialog and reused after that; disProgressDialog nulls
     * it so the next call builds a fresh one.
     */
    protected MaterialDialog mProgressDialog = null;
    protected MaterialDialog commonDialog = null;
    protected ActionBar actionBar;
    // 记录用户首次点击返回键的时间
    protected long firstTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait unless a subclass returns false from isOrientation.
        if (isOrientation())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A subclass that returns 0 gets a failure toast, and the activity finishes before
        // binding, registration or any init hook runs.
        if (getLayoutId() == 0) {
            showToast(R.string.operation_failed);
            finish();
            return;
        }

        setContentViews(getLayoutId());
        // Binding has to follow setContentViews so the toolbar ids exist in the view tree; ids
        // missing from the layout leave their fields null.
        ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);
        initSubLayoutViews();
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            actionBar = getSupportActionBar();
        }
        // initToolbar may run even when mToolbar is null, because it only touches the title, back
        // and right-side views and null-checks each one.
        if (hasActionBar())
            initToolbar();
        // The isReg guard keeps the activity from registering twice.
        if (isEventBusRegister() && !BusUtils.isReg(this))
            BusUtils.reg(this);
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on every resource lookup, so the default configuration is reapplied each time resources
     * are read.
     */
    @Override
    public Resources getResources() {//还原字体大小，字体随系统变化，应用不变
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's registrations and then dismisses both dialogs and hides the keyboard;
        // each dialog call is null-checked, so this also works when no dialog was shown.
        super.onDestroy();
        dismissCommonDialog();
        BusUtils.unReg(this);
        AppManager.getAppManager().remove(this);
        fixInputMethodManagerLeak();
        disProgressDialog();
        closeIME();
    }

    /**
     * Returning true makes onCreate register with BusUtils; onDestroy calls unReg either way.
     */
    protected boolean isEventBusRegister() {
        return false;
    }

    protected void appExit() {
        AppManager.getAppManager().AppExit();
    }

    // 获取toolbar title id
    @StringRes
    protected int getToolsTitle() {
        return 0;
    }

    // 获取toolbar title id
    @StringRes
    protected int getToolsTitleRight() {
        return 0;
    }

    // 获取toolbar title left drawable id
    protected int getToolsTitleLeftIcon() {
        return 0;
    }

    // 获取toolbar title drawable id
    @DrawableRes
    protected int getToolsTitleRightIcon() {
        return 0;
    }

    /**
     * Reads the title hooks once, and a resource id of 0 hides the matching view. The right-side
     * container is made visible only when its text or icon id is non-zero, and both set the same
     * onRightClick listener. If the container itself is missing, the right text and icon are left
     * as the layout defines them.
     */
    protected void initToolbar() {
        if (tvToolbarTitle != null) {
            if (getToolsTitle() == 0)
                tvToolbarTitle.setVisibility(View.GONE);
            else
                tvToolbarTitle.setText(getToolsTitle());
        }
        if (llBack != null) {
            if (hasBackButton()) {
                llBack.setVisibility(View.VISIBLE);
                if (getToolsTitleLeftIcon() != 0 && ivBack != null)
                    ivBack.setImageResource(getToolsTitleLeftIcon());
                llBack.setOnClickListener(v -> onBack());
            } else
                llBack.setVisibility(View.GONE);
        }
        if (llToolbarTitleRight == null)
            return;
        if (tvToolbarTitleRight != null) {
            if (getToolsTitleRight() == 0)
                tvToolbarTitleRight.setVisibility(View.GONE);
            else {
                llToolbarTitleRight.setVisibility(View.VISIBLE);
                tvToolbarTitleRight.setVisibility(View.VISIBLE);
                tvToolbarTitleRight.setText(getToolsTitleRight());
                llToolbarTitleRight.setOnClickListener(v -> onRightClick());
            }
        }
        if (ivToolbarTitleRight != null) {
            if (getToolsTitleRightIcon() == 0)
                ivToolbarTitleRight.setVisibility(View.GONE);
            else {
                llToolbarTitleRight.setVisibility(View.VISIBLE);
                ivToolbarTitleRight.setVisibility(View.VISIBLE);
                ivToolbarTitleRight.setImageResource(getToolsTitleRightIcon());
                llToolbarTitleRight.setOnClickListener(v -> onRightClick());
            }
        }
    }

    // 是否包含actionbar,default true
    protected boolean hasActionBar() {
        return true;
    }

    // 是否有返回按钮，default false
    protected boolean hasBackButton() {
        return false;
    }

    /**
     * The toolbar back button goes through onBackPressed, so the double-press exit check applies
     * to it as well.
     */
    protected void onBack() {
        onBackPressed();
    }

    protected void onRightClick() {
    }

    /**
     * An id of 0 is ignored so that an unset title id never reaches getString, which throws for
     * it.
     */
    public void setToolBarTitle(int textId) {
        if (textId == 0)
            return;
        setToolBarTitle(getString(textId));
    }

    /**
     * Makes visible again a title that initToolbar hid because getToolsTitle returned 0.
     */
    public void setToolBarTitle(CharSequence title) {
        if (tvToolbarTitle != null) {
            if (tvToolbarTitle.getVisibility() == View.GONE)
                tvToolbarTitle.setVisibility(View.VISIBLE);
            tvToolbarTitle.setText(title);
        }
    }

    // 设置布局文件
    protected void setContentViews(@LayoutRes int layoutResID) {
        setContentView(layoutResID);
    }

    // 获取布局文件id
    @LayoutRes
    protected abstract int getLayoutId();

    // 是否拦截返回,default false，拦截后，再次点击退出应用
    protected boolean isInterceptBack() {
        return false;
    }

    // 是否允许竖屏，default true
    protected boolean isOrientation() {
        return true;
    }

    // 初始化子布局view
    protected void initSubLayoutViews() {
    }

    protected void initViews() {
    }

    protected void initDatas() {
    }

    /**
     * 是否Arouter注解依赖注入
     */
    protected boolean isARouterInject() {
        return false;
    }

    /**
     * With interception on, the first press shows a toast and stores its time, and a press within
     * 2000 ms of it exits the app. For example, a press at t=10000 with firstTime 0 gives a gap of
     * 10000 > 2000, so it toasts and sets firstTime=10000; a press at t=11500 gives a gap of 1500,
     * so appExit runs.
     */
    @Override
    public void onBackPressed() {
        if (!isInterceptBack()) {
            super.onBackPressed();
            return;
        }
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            showToast(R.string.app_exit);
            firstTime = secondTime;
        } else
            appExit();
    }

    /**
     * Toasts go through the application instance rather than this activity.
     */
    public void showToast(String msg) {
        ToastView.showToast(WXApplication.getInstance(), msg);
    }

    public void showToast(@StringRes int msgId) {
        ToastView.showToast(WXApplication.getInstance(), msgId);
    }

    /**
     * Overload defaults: the no-arg and int-only forms can be cancelled by an outside touch, the
     * String-only form cannot, and the int forms do nothing for id 0.
     */
    protected void showProgressDialog() {
        showProgressDialog(R.string.network_loading);
    }

    protected void showProgressDialog(boolean isCancel) {
        showProgressDialog(R.string.network_loading, isCancel);
    }

    protected void showProgressDialog(@StringRes int msgId) {
        if (msgId == 0)
            return;
        showProgressDialog(WXApplication.resources().getString(msgId), true);
    }

    protected void showProgressDialog(@StringRes int msgId, boolean isCancel) {
        if (msgId == 0)
            return;
        showProgressDialog(WXApplication.resources().getString(msgId), isCancel);
    }

    protected void showProgressDialog(@NonNull String message) {
        showProgressDialog(message, false);
    }

    /**
     * Posts to the UI thread so that worker threads can call it. Because the one dialog is reused,
     * a second call only replaces its text and cancel flag, and show is skipped once the activity
     * is finishing.
     */
    @UiThread
    protected void showProgressDialog(@NonNull final String message, final boolean isCancel) {
        if (TextUtils.isEmpty(message))
            return;
        runOnUiThread(() -> {
            if (mProgressDialog == null)
                mProgressDialog = new MaterialDialog.Builder(BaseActivity.this).progress(true, 0).build();
            mProgressDialog.setContent(message);
            mProgressDialog.setCanceledOnTouchOutside(isCancel);
            if (!BaseActivity.this.isFinishing())
                mProgressDialog.show();
        });
    }

    protected void disProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void startActivityAndFinish(Intent intent) {
        if (intent == null)
            return;
        startActivity(intent);
        finish();
    }

    /**
     * Overwrites any component already set on the intent with cls; a null intent is ignored.
     */
    public void startActivity(Intent intent, Class cls) {
        if (intent == null)
            return;
        intent.setClass(this, cls);
        super.startActivity(intent);
    }

    /**
     * finish runs even when cls is null and nothing is started.
     */
    public void startActivityAndFinish(Class cls) {
        startActivity(cls);
        finish();
    }

    public void startActivity(Class cls) {
        if (cls == null)
            return;
        startActivity(new Intent(this, cls));
    }

    /**
     * peekDecorView returns null when no window content exists yet, and then there is no window
     * token to hide the keyboard from.
     */
    protected void closeIME() {
        View localView = getWindow().peekDecorView();
        if (localView != null) {
            InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    protected void dismissCommonDialog() {
        if (commonDialog != null) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    /**
     * 修复InputMethodManager导致的内存泄漏
     */
    public void fixInputMethodManagerLeak() {
        // Uses reflection to clear the three InputMethodManager fields that may hold a view, but
        // only while they point at a view of this activity. Meeting a view from another context
        // stops the loop and leaves the remaining fields unchanged. A missing field or an access
        // failure is printed, and the loop moves on to the next name.
        InputMethodManager mImm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (mImm == null)
            return;
        String[] names = new String[]{"mCurRootView", "mServedView", "mNextServedView",};
        Field filed = null;
        Object objGet = null;
        for (int i = 0; i < names.length; ++i) {
            String name = names[i];
            try {
                filed = mImm.getClass().getDeclaredField(name);
                if (!filed.isAccessible())
                    filed.setAccessible(true);
                objGet = filed.get(mImm);
                if (objGet != null && objGet instanceof View) {
                    View vGet = (View) objGet;
                    if (vGet.getContext() == this) {
                        // 被InputMethodManager持有引用的context是想要目标销毁的
                        filed.set(mImm, null); // 置空，破坏掉path to gc节点
                    } else
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    public int getStatusBarHeight() {
        // 50 is returned as the pixel height when the platform dimen is not found or the lookup
        // throws.
        int result = 50;
        try {
            int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0)
                result = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @NonNull
    protected String getUmengEventKey() {
        return "";
    }

}
