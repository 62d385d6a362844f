/*
 * Adds RxJava request tracking to BaseActivity: subscriptions go into a DisposableManage,
 * optionally under a string tag so that a newer request can cancel an older one with the same tag.
 * applyHandles connects an Observable to this tracking and to the inherited progress dialog, which
 * is shown on subscribe and dismissed in doFinally. The manager is created on the first add and
 * created again after it has been disposed. onDestroy disposes it, along with the single
 * disposable field, before BaseActivity's own teardown.
 */
package com.evvatec.musictraining.netease.common.base;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.evvatec.musictraining.netease.common.DisposableManage;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseRxActivity extends BaseActivity {
    private static final String TAG = "BaseRxActivity";
    protected Disposable disposable;
    protected DisposableManage disposableManage;
    /**
     * Holds the runtime class name, which checkCurrentPageType compares without regard to case.
     */
    protected final String pageType = getClass().getName();

    /**
     * The addDisposed forms pass true as DisposableManage's add flag and the addDisposable forms
     * pass false; a null or empty tag stores the disposable without a tag.
     */
    public void addDisposed(@NonNull String tag, @NonNull Disposable disposable) {
        addDisposable(tag, disposable, true);
    }

    public void addDisposed(@NonNull Disposable disposable) {
        addDisposable(null, disposable, true);
    }

    public void addDisposable(@NonNull String tagFlag, @NonNull Disposable disposable) {
        addDisposable(tagFlag, disposable, false);
    }

    /**
     * Cancels any pending request stored under tag before showing the dialog.
     */
    protected void showProgressDialogAndDisposed(@StringRes int msgId, String tag, boolean isCance) {
        removeDisposable(tag);
        super.showProgressDialog(msgId, isCance);
    }

    public void addDisposable(@NonNull Disposable disposable) {
        addDisposable(null, disposable, false);
    }

    /**
     * Creating the manager again here lets adds made after disposed() keep working.
     */
    private void addDisposable(String tagFlag, @NonNull Disposable disposable, boolean addDisposedFlag) {
        if (disposableManage == null || disposableManage.isDisposed())
            disposableManage = new DisposableManage();
        if (TextUtils.isEmpty(tagFlag))
            disposableManage.add(disposable, addDisposedFlag);
        else
            disposableManage.add(tagFlag, disposable, addDisposedFlag);
    }

    // 取消所点单个网络请求
    public void removeDisposable(@NonNull String tag) {
        if (TextUtils.isEmpty(tag) || disposableManage == null || disposableManage.isDisposed())
            return;
        disposableManage.remove(tag);
    }

    public void clear() {
        if (disposableManage == null || disposableManage.isDisposed())
            return;
        disposableManage.clear();
    }

    /**
     * Unlike clear, this drops the manager altogether, and the next add builds a new one.
     */
    public void disposed() {
        if (disposableManage != null) {
            disposableManage.dispose();
            disposableManage = null;
        }
    }

    protected void showProgressDialogAndDisposed(String tag) {
        removeDisposable(tag);
        super.showProgressDialog();
    }

    protected void showProgressDialogAndDisposed(@StringRes int msgId, String tag) {
        removeDisposable(tag);
        super.showProgressDialog(msgId);
    }

    /**
     * Subscribes on the io scheduler and delivers results on the main thread, for use with
     * compose.
     */
    public <T> ObservableTransformer<T, T> applySchedulers() {
        return (Observable<T> observable) -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public <T> SingleTransformer<T, T> applySingleSchedulers() {
        return single -> single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public <T> ObservableTransformer<T, T> applyHandles(Consumer<Disposable> disposeConsumer, boolean... isShowLoadingAndCancelable) {
        return applyHandles(disposeConsumer, null, -1, isShowLoadingAndCancelable);
    }

    public <T> ObservableTransformer<T, T> applyHandles(String tag, boolean... isShowLoadingAndCancelable) {
        return applyHandles(null, tag, -1, isShowLoadingAndCancelable);
    }

    public <T> ObservableTransformer<T, T> applyHandles(String tag, int messageId, boolean... isShowLoadingAndCancelable) {
        return applyHandles(null, tag, messageId, isShowLoadingAndCancelable);
    }

    /**
     * Without a disposeConsumer, subscribing reads two flags: index 0 (default true) removes any
     * older request under the same tag first, and index 1 (default true) lets an outside touch
     * cancel the dialog. The new disposable is then stored under tag, and the dialog shows the
     * default loading text when messageId is -1. For example, applyHandles("login", false) keeps
     * older "login" requests, tracks the new one and shows a cancelable default dialog. A custom
     * disposeConsumer replaces all of this, but doFinally still dismisses the dialog.
     */
    public <T> ObservableTransformer<T, T> applyHandles(Consumer<Disposable> disposeConsumer, String tag, int messageId, boolean... isShowLoadingAndCancelable) {
        return (Observable<T> observable) -> observable.doFinally(() -> {
            disProgressDialog();
            Logger.d("===>doFinally");
        }).doOnSubscribe(disposeConsumer != null ? disposeConsumer : (Disposable disposable) -> {
            boolean isAuthOnClickFlag = true;
            boolean isCancelable = true;
            if (isShowLoadingAndCancelable != null && isShowLoadingAndCancelable.length > 0) {
                isAuthOnClickFlag = isShowLoadingAndCancelable[0];
                if (isShowLoadingAndCancelable.length > 1)
                    isCancelable = isShowLoadingAndCancelable[1];
            }

            if (isAuthOnClickFlag)// isAuthOnClickFlag为true 先移除同tag的旧请求
                removeDisposable(tag);
            addDisposable(tag, disposable);

            if (messageId == -1)
                showProgressDialog(isCancelable);
            else
                showProgressDialog(messageId, isCancelable);
        });
    }

    /**
     * Ends the stream when this activity emits its DESTROY lifecycle event.
     */
    public <T> LifecycleTransformer<T> rxLifecycleDestroy() {
        return RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY);
    }

    // 判断当前页面类型
    public boolean checkCurrentPageType(String typeTag) {

        return pageType.equalsIgnoreCase(typeTag);
    }

    public void canelDisposed() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Disposing first makes each tracked stream's doFinally run before BaseActivity's own
     * teardown.
     */
    @Override
    protected void onDestroy() {
        disposed();
        canelDisposed();
        super.onDestroy();
    }
}
