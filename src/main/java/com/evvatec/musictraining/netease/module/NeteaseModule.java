/*
 * Exposes native operations to Weex JavaScript pages: each @JSMethod forwards to WXApplication or
 * the NIMClient login state, covering login and logout, entering and reloading a classroom,
 * uploading files to Alibaba OSS, sharing, version info and dialogs. Requests arrive as JSON
 * strings parsed with Gson into beans. Results return to the page through a JSCallback, either as
 * ModuleCode values or as 0/1 choices, or go to other screens as bus events. The module holds
 * three dialog references (upload, confirm, progress); each show method first closes all of them,
 * and the activity-destroy hook closes them too, so a new dialog replaces any open one.
 */
package com.evvatec.musictraining.netease.module;

import android.app.Dialog;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.evvatec.musictraining.R;
import com.evvatec.musictraining.ShareActivity;
import com.evvatec.musictraining.WXApplication;
import com.evvatec.musictraining.netease.Constant;
import com.evvatec.musictraining.netease.bean.ShareContentBean;
import com.evvatec.musictraining.netease.common.AppManager;
import com.evvatec.musictraining.netease.common.bean.ImagesInfo;
import com.evvatec.musictraining.netease.event.LoadImagesEvent;
import com.evvatec.musictraining.netease.event.ReloadEvent;
import com.evvatec.musictraining.netease.module.bean.ClassroomBean;
import com.evvatec.musictraining.netease.module.bean.UploadFileBean;
import com.evvatec.musictraining.netease.utils.BusUtils;
import com.evvatec.musictraining.netease.utils.GsonUtlis;
import com.evvatec.musictraining.netease.utils.NetWorkUtils;
import com.evvatec.musictraining.netease.utils.TDevice;
import com.evvatec.musictraining.other.UploadPageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.orhanobut.logger.Logger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NeteaseModule extends WXModule {

    public NeteaseModule() {
        Logger.i("neteaseModule init:" + getModuleName() + "  " + this.toString());
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mWXSDKInstance == null) {
            Logger.i("onActivityDestroy:null");
        } else {
            Logger.i("onActivityDestroy:" + mWXSDKInstance.getInstanceId());
        }
        // The upload dialog is closed here on its own because disAll returns early when
        // mWXSDKInstance is null; when the instance exists, the second close inside disAll finds
        // the field already null and does nothing.
        disUploadDialog();
        disAll();
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        if (mWXSDKInstance == null) {
            Logger.i("onActivityCreate:null");
        } else {
            Logger.i("onActivityCreate:" + mWXSDKInstance.getInstanceId());
        }
    }

    @Override
    public void onActivityStart() {
        Logger.i("onActivityStart");
        super.onActivityStart();
    }

    @Override
    public void onActivityResume() {
        if (mWXSDKInstance == null) {
            Logger.i("onActivityResume:null");
        } else {
            Logger.i("onActivityResume:" + mWXSDKInstance.getInstanceId() + "  " + this.toString());
        }
        super.onActivityResume();
    }

    /**
     * 登录网易
     * account  账号
     * password  密码
     * callback  返回状态
     *
     * @param account
     * @param password
     * @param callback
     */
    @JSMethod
    public void loginNetease(String account, String password, final JSCallback callback) {
        Logger.i("===>loginNetease:" + account);
        // Credentials are saved and the current session is ended before the callback check, so
        // both happen even when the call then returns without a callback.
        WXApplication.saveNetInfo(account, password);//保存网易的登陆信息
        logoutNetease();//先退出网易
        if (callback == null) {
            WXApplication.getInstance().testTost("登录网易失败  回调为空");
            return;
        }
        // With no network the callback gets CODE_FAIL (-1) and no login is attempted; otherwise
        // the callback is handed to WXApplication.loginNetease.
        if (!NetWorkUtils.isNetworkConnected()) {//判断网络
            callback.invoke(ModuleCode.CODE_FAIL);
            WXApplication.getInstance().showToast(R.string.network_not_available);
            return;
        }
        WXApplication.getInstance().loginNetease(account, password, callback);
    }

    /**
     * 退出网易
     */
    @JSMethod
    public void logoutNetease() {
        WXApplication.getInstance().logout();
    }

    /**
     * 是否登录，是否已经登录  只跟账号关联
     *
     * @param account
     * @param callback
     */
    @JSMethod
    public void isLogin(String account, JSCallback callback) {
        // Answers true only when the client status is LOGINED and the given account equals the
        // stored WXApplication.account, so a live session for another account answers false.
        if (NIMClient.getStatus() == StatusCode.LOGINED && TextUtils.equals(account, WXApplication.account)) {
            callback.invoke(true);
        } else {
            callback.invoke(false);
        }
    }

    /**
     * 显示toast
     *
     * @param content
     */
    @JSMethod
    public void showToast(String content, int resid) {
        // Null or empty text shows nothing; resid is passed through unchecked.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        WXApplication.getInstance().showToast(content, resid);
    }

    /**
     * 关闭app
     */
    @JSMethod
    public void closeApp() {
        long secondTime = System.currentTimeMillis();
        // Needs two calls within 2000 ms to exit: with firstTime 0, a call at 10000 shows the
        // toast and stores 10000, and a call at 11500 gives 1500, which is not above 2000, so the
        // app exits.
        if (secondTime - WXApplication.firstTime > 2000L) {
            WXApplication.getInstance().showToast(R.string.app_exit);
            WXApplication.firstTime = secondTime;
            return;
        }
        WXApplication.getInstance().exitApp();
    }

    /**
     * 关闭上传自定乐谱Activity 上传之后需要关闭
     */
    @JSMethod
    public void closeUploadMusicActivity() {
        AppManager.getAppManager().finishActivity(UploadPageActivity.class);
    }

    /**
     * 设置全局时区
     */
    @JSMethod
    public void globalTimeZone(String timeZone) {
        WXApplication.getInstance().initGlobalTimeZone(timeZone);
    }

    /**
     * 是否加载本地页面
     */
    @JSMethod
    public void launchLocally(boolean isLocal, String url) {
        // Local mode sets only the flag and keeps any earlier REMOTE_URL; remote mode with an
        // empty url returns without changing either setting.
        if (isLocal) {
            WXApplication.set(Constant.LAUNCH_LOCALLY, true);
        } else {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            WXApplication.set(Constant.LAUNCH_LOCALLY, false);
            WXApplication.set(Constant.REMOTE_URL, url);
        }
    }

    /**
     * 进入教室界面
     *
     * @param content  ClassroomBean
     * @param callback
     */
    @JSMethod
    public void enterClassroom(String content, JSCallback callback) {
        Logger.i("===>enterClassroom " + content);
        // Checks run in the order network, login, JSON shape, and each failure answers the
        // callback once and returns; CODE_UNLOGIN (-2) is sent when the status is UNLOGIN or no
        // account is stored.
        if (!NetWorkUtils.isNetworkConnected()) {//判断网络
            callback.invoke(ModuleCode.CODE_FAIL);
            WXApplication.getInstance().showToast(R.string.network_not_available);
            return;
        }
        if (NIMClient.getStatus() == StatusCode.UNLOGIN || TextUtils.isEmpty(WXApplication.account)) {//判断网易的登录状态
            callback.invoke(ModuleCode.CODE_UNLOGIN);
            WXApplication.getInstance().testTost("没有登录网易");
            return;
        }

        ClassroomBean bean;
        // Malformed JSON and a null result both lead to the same CODE_FAIL reply below.
        try {
            bean = GsonUtlis.getGson().fromJson(content, ClassroomBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        if (bean == null) {
            callback.invoke(ModuleCode.CODE_FAIL);
            WXApplication.getInstance().testTost("进入教室信息格式有问题");
            return;
        }
        // A classroom without teacher info is refused as malformed too.
        if (bean.getTeacherInfo() == null) {
            callback.invoke(ModuleCode.CODE_FAIL);
            WXApplication.getInstance().testTost("进入教室信息格式有问题");
            return;
        }
        // On the success path the callback is not invoked here; the bean, marked with user type 1,
        // goes to WXApplication.enterClassroom.
        bean.setUserType(1);
        WXApplication.getInstance().enterClassroom(bean);//进入教室
    }

    /**
     * 重新加载课堂   添加或删除乐谱
     *
     * @param txt
     */
    @JSMethod
    @Keep
    public void reloadClassroom(String txt) {
        WXApplication.getInstance().testTost("reloadClassroom 添加乐谱成功");
        // The upload page is closed before any parsing, so it closes even when txt is empty or
        // invalid; only a parsed ClassroomBean is posted as a ReloadEvent.
        AppManager.getAppManager().finishActivity(UploadPageActivity.class);
        Logger.i(txt);
        if (TextUtils.isEmpty(txt)) {
            return;
        }
        ClassroomBean bean;
        try {
            bean = GsonUtlis.getGson().fromJson(txt, ClassroomBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (bean == null) {
            return;
        }
        ReloadEvent reloadEvent = new ReloadEvent(bean);
        BusUtils.post(reloadEvent);
    }

    /**
     * 重新获取教书乐谱
     *
     * @param txt
     */
    @JSMethod
    @Keep
    public void respClassroomImags(String txt) {
        WXApplication.getInstance().testTost("重新获取 教书乐谱");
        Logger.i(txt);
        if (TextUtils.isEmpty(txt)) {
            return;
        }
        List<ImagesInfo> mImagesList = null;

        try {
            // The TypeToken keeps the List<ImagesInfo> element type for Gson, which a plain
            // List.class would lose to type erasure.
            Type type = new TypeToken<List<ImagesInfo>>() {
            }.getType();
            mImagesList = GsonUtlis.getGson().fromJson(txt, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The event is posted even when parsing failed, and then it carries a null list.
        BusUtils.post(new LoadImagesEvent(mImagesList));
    }

    @JSMethod
    public void uploadFile(String content, JSCallback callback) {
        UploadFileBean bean;
        try {
            bean = GsonUtlis.getGson().fromJson(content, UploadFileBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke(ModuleCode.CODE_FAIL);
            return;
        }
        if (bean == null) {
            callback.invoke(ModuleCode.CODE_FAIL);
            return;
        }
        // files and filePaths are parallel lists: entry i of files is uploaded under object key i
        // of filePaths in the bean's bucket.
        List<String> files = bean.getFiles();//本地文件地址
        List<String> filePaths = bean.getFilePaths();//保存的oss图片路径地址

        if (files == null || filePaths == null) {
            callback.invoke(ModuleCode.CODE_FAIL);
            return;
        }
        int size = files.size();
        int sizePaths = filePaths.size();
        final List<PutObjectRequest> putList = new ArrayList<>();
        // Pairs entries by index up to the shorter list and drops pairs with an empty side; for
        // example, 3 files and 2 keys whose second file is empty yield one request. When no
        // request remains, the callback gets CODE_FAIL before any network work.
        for (int i = 0; i < size; i++) {
            String file = files.get(i);//本地照片路径
            if (i < sizePaths) {
                String name = filePaths.get(i);//oss 路径
                if (!TextUtils.isEmpty(file) && !TextUtils.isEmpty(name)) {
                    putList.add(new PutObjectRequest(bean.getBucket(), name, file));
                }
            }
        }

        if (putList.size() <= 0) {
            callback.invoke(ModuleCode.CODE_FAIL);
            return;
        }

        Disposable dis = Observable.create(
                (ObservableEmitter<Boolean> e) -> {
                    // Runs on an io thread: builds the OSS client from the bean's region, key pair
                    // and security token, then uploads the requests one by one with blocking
                    // putObject calls, leaving the loop at the first exception.
                    OSS oss = WXApplication.getInstance().getOssClient(bean.getRegion(), bean.getAccessKeyId(), bean.getAccessKeySecret(), bean.getSecurityToken());
                    try {
                        for (int i = 0; i < putList.size(); i++) {
                            PutObjectRequest put = putList.get(i);
                            if (put != null) {
                                oss.putObject(put);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        e.onError(e1);
                    }
                    e.onNext(true);
                    e.onComplete();
                }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(success -> {
                            Logger.i("==>uploadFile " + success + "");
                            // Results arrive on the main thread; true maps to CODE_SUCCESS (0) and
                            // an error maps to CODE_FAIL (-1).
                            callback.invoke(success ? ModuleCode.CODE_SUCCESS : ModuleCode.CODE_FAIL);
                        },
                        throwable -> {
                            Logger.i("==>uploadFile throwable");
                            throwable.printStackTrace();
                            callback.invoke(ModuleCode.CODE_FAIL);
                        },
                        () -> Logger.i("==>uploadFile" + " onComplete"));
        // The subscription is registered with the application's disposable manager under the key
        // "OSS".
        WXApplication.getInstance().disposableManage.addDisposed("OSS", dis);
    }

    /**
     * 打开分享页面
     */
    @JSMethod
    public void openShare(String content) {
        // A parse failure returns without opening anything; otherwise the bean goes to
        // ShareActivity under the key "shareBean".
        ShareContentBean shareBean = null;
        try {
            shareBean = GsonUtlis.getGson().fromJson(content, ShareContentBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        WXApplication.getInstance().startActivity(ShareActivity.class, "shareBean", shareBean);
    }

    @JSMethod
    public void getVersionName(JSCallback callback) {
        String versionCode = TDevice.getVersionName();
        callback.invoke(versionCode);
    }

    @JSMethod
    public void getVersionCode(JSCallback callback) {
        int versionCode = TDevice.getVersionCode();
        callback.invoke(versionCode);
    }

    /**
     * Each dialog reference is reset to null when dismissed, so a second close does nothing, and a
     * new dialog is built on each show call.
     */
    Dialog uploadDialog;
    MaterialDialog commonDialog;

    private void disUploadDialog() {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }

    protected void dismissCommonDialog() {
        if (commonDialog != null) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    @JSMethod
    public void showUploadDialog(final JSCallback callback) {
        // Any open dialog from this module is closed first, even when the call then returns for a
        // missing callback; a missing instance or context answers CODE_FAIL.
        disAll();
        if (callback == null) {
            return;
        }
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            callback.invoke(ModuleCode.CODE_FAIL);
            return;
        }
        try {
            mWXSDKInstance.runOnUiThread(() -> {
                uploadDialog = new Dialog(mWXSDKInstance.getContext(), R.style.dialog_style);
                uploadDialog.setContentView(R.layout.dialog_upload);
                Window window = uploadDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                TextView tv_music = (TextView) uploadDialog.getWindow().findViewById(R.id.tv_music);
                TextView tv_custom = (TextView) uploadDialog.getWindow().findViewById(R.id.tv_custom);

                // Tapping the first option answers 0 and the second answers 1, closing the dialog
                // first; closing it without tapping either option invokes no callback.
                tv_music.setOnClickListener(v -> {
                    disUploadDialog();
                    callback.invoke(0);
                });
                tv_custom.setOnClickListener(v -> {
                    disUploadDialog();
                    callback.invoke(1);
                });

                // Skips showing when the instance was destroyed before the posted block ran on the
                // UI thread.
                if (!mWXSDKInstance.isDestroy()) {
                    uploadDialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示confirm 取消/确定
     *
     * @param txt
     * @param callback
     */
    @JSMethod
    public void showConfirmDialog(String txt, final JSCallback callback) {
        disAll();
        if (callback == null) {
            return;
        }
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            callback.invoke(ModuleCode.CODE_FAIL);
            return;
        }
        try {
            mWXSDKInstance.runOnUiThread(() -> {
                // Positive answers 0 and negative answers 1, the same convention as the upload
                // dialog.
                commonDialog = new MaterialDialog.Builder(mWXSDKInstance.getContext())
                        .content(txt)
                        .positiveText(R.string.text_ok)
                        .negativeText(R.string.text_cancel)
                        .onPositive((dialog, which) -> {
                            dismissCommonDialog();
                            callback.invoke(0);
                        })
                        .onNegative((dialog, which) -> {
                            dismissCommonDialog();
                            callback.invoke(1);
                        })
                        .build();
                if (!mWXSDKInstance.isDestroy()) {
                    commonDialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载dialog
     */
    MaterialDialog mProgressDialog;

    @JSMethod
    public void showProgressDialog(String msg, boolean isTouch) {
        // disAll also closes the progress dialog, which is then shown again with the new message;
        // an empty msg leaves every dialog closed.
        disAll();
        if (mWXSDKInstance == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        mWXSDKInstance.runOnUiThread(() -> {
            // The progress dialog is built once and reused: later calls only update its text and
            // its cancel-on-outside-touch flag.
            if (mProgressDialog == null) {
                mProgressDialog = new MaterialDialog.Builder(mWXSDKInstance.getContext()).progress(true, 0).build();
            }
            mProgressDialog.setContent(msg);
            mProgressDialog.setCanceledOnTouchOutside(isTouch);
            if (!mWXSDKInstance.isDestroy()) {
                mProgressDialog.show();
            }
        });
    }

    @JSMethod
    public void disShowProgressDialog() {
        if (mWXSDKInstance == null) {
            return;
        }
        // Dismisses without clearing the field so showProgressDialog can reuse the same dialog;
        // without an instance nothing is dismissed.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Closes all three dialogs but does nothing when the module has no instance, which is why
     * onActivityDestroy also calls disUploadDialog directly.
     */
    protected void disAll() {
        if (mWXSDKInstance == null) {
            return;
        }
        disShowProgressDialog();
        dismissCommonDialog();
        disUploadDialog();
    }
}
