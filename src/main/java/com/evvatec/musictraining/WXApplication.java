/*
 * Application singleton that starts the app's SDKs and holds process-wide state that Weex modules
 * and activities reach through static fields and getInstance. onCreate registers the Weex modules
 * and sets up upgrade checks, NIM, logging, push and analytics, and the default time zone. It then
 * subscribes to incoming RTS sessions, which observeIncomingSession validates and turns into
 * either the incoming-call screen or a classroom rejoin. A successful loginNetease sets the static
 * account that this check compares against, and it persists the NIM credentials through the
 * inherited get and set. The OSS client is built on first use and later only refreshed with new
 * STS credentials.
 */
package com.evvatec.musictraining;

import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.weex.plugin.loader.WeexPluginContainer;
import com.evvatec.musictraining.extend.BingoWXHttpAdapter;
import com.evvatec.musictraining.extend.ImageAdapter;
import com.evvatec.musictraining.extend.WXEventModule;
import com.evvatec.musictraining.netease.ClassroomActivity;
import com.evvatec.musictraining.netease.Constant;
import com.evvatec.musictraining.netease.common.AppManager;
import com.evvatec.musictraining.netease.common.base.BaseApplication;
import com.evvatec.musictraining.netease.common.bean.ClassroomState;
import com.evvatec.musictraining.netease.common.bean.EntityBean;
import com.evvatec.musictraining.netease.event.AcceptRTSEvent;
import com.evvatec.musictraining.netease.module.ModuleCode;
import com.evvatec.musictraining.netease.module.NeteaseModule;
import com.evvatec.musictraining.netease.module.bean.AVChatParamsBean;
import com.evvatec.musictraining.netease.module.bean.ClassroomBean;
import com.evvatec.musictraining.netease.utils.BusUtils;
import com.evvatec.musictraining.netease.utils.GsonUtlis;
import com.evvatec.musictraining.other.IncomingActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class WXApplication extends BaseApplication {
    public static long firstTime;

    /**
     * Null until assigned; while null, callWeex logs and drops events aimed at that page.
     */
    public static WXSDKInstance homeWxsdkInstance;
    public static WXSDKInstance uploadWxsdkInstance;

    /**
     * Created by the first getOssClient call and reused afterwards with refreshed credentials.
     */
    public static OSS ossClient;
    /**
     * onTerminate cancels each non-null task held here.
     */
    public static ConcurrentHashMap<String, OSSAsyncTask> asyncTaskMap = new ConcurrentHashMap<>();


    /**
     * Volatile, so getInstance callers on any thread see the reference written in onCreate.
     */
    private volatile static WXApplication instance;

    /**
     * NIM account of the logged-in user: set by a successful loginNetease, emptied by logout, and
     * required to equal the callee in observeIncomingSession.
     */
    public static String account;

    /**
     * In-memory only, set by saveNetInfo and emptied by clearNetinfo; nothing persists them.
     */
    public static String NET_UNAME;
    public static String NET_UPASS;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initDisposableManage();
        WXSDKEngine.addCustomOptions("appName", "MusicTraining");
        WXSDKEngine.addCustomOptions("appGroup", "Muzhi");
        WXSDKEngine.initialize(this, new InitConfig.Builder().setHttpAdapter(new BingoWXHttpAdapter()).setImgAdapter(new ImageAdapter()).build());
        // A registration failure is only printed, and startup continues without that module.
        try {
            WXSDKEngine.registerModule("event", WXEventModule.class);
            WXSDKEngine.registerModule("NeteaseModule", NeteaseModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

        WeexPluginContainer.loadAll(this);

        initBugly();

        //初始化网易NIM
        NIMClient.init(this, null, getSDKOptions());

        initLogger();
        initUmeng();
        // An empty string selects the GMT+8 fallback in initGlobalTimeZone.
        initGlobalTimeZone("");

        //注册要订阅的事件
        RTSManager.getInstance().observeIncomingSession(observeIncomingSession, true);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Logs out of NIM first, then drops the session and online-status subscriptions and
        // cancels pending OSS tasks.
        logoutApp();
        //注销事件
        RTSManager.getInstance().observeIncomingSession(observeIncomingSession, false);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(observeOnlineStatus, false);
        for (OSSAsyncTask task : asyncTaskMap.values()) {
            if (task != null) {
                task.cancel();
            }
        }
    }

    /**
     * 注册友盟推送通道
     */
    public void initUmeng() {
        // Initialises analytics and push with keys from Constant and sets share-platform keys
        // before registering for push; a successful registration stores the device token under
        // DEVICE_TOKEN, and a failure is ignored.
        UMConfigure.init(this, Constant.UMENG_APPKEY, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, Constant.UMENG_SECRET);
        PlatformConfig.setWeixin(Constant.WX_APPID, Constant.WX_APPKEY);
        PlatformConfig.setQQZone(Constant.QQ_APPID, Constant.QQ_APPKEY);
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.i("注册成功：deviceToken：-------->  " + deviceToken);
                set(Constant.DEVICE_TOKEN, deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    /**
     * A null or empty tzStr falls back to GMT+8, and TimeZone.getTimeZone yields GMT for an
     * unrecognised ID. The JVM-wide default changes, which affects every later date formatting
     * that relies on it.
     */
    public void initGlobalTimeZone(String tzStr) {
        boolean isEmptyTz = TextUtils.isEmpty(tzStr);
        TimeZone.setDefault(TimeZone.getTimeZone(isEmptyTz ? "GMT+8" : tzStr));
    }

    /**
     * 接受到会话邀请
     */
    private Observer<RTSData> observeIncomingSession = new Observer<RTSData>() {

        // Captured so the nested observer can start activities from the application context.
        WXApplication application = WXApplication.this;

        @Override
        public void onEvent(RTSData data) {
            Logger.i("observeIncomingSession " + account + "  " + data.getExtra());
            // Rejects the invite when there is no extra payload or no logged-in account to compare
            // against.
            if (data == null || TextUtils.isEmpty(data.getExtra()) || TextUtils.isEmpty(account)) {
                getInstance().testTost("进入教室信息格式有问题");
                return;
            }
            AVChatParamsBean bean = null;
            try {
                // Parse errors are swallowed and leave bean null, so they get the same rejection
                // as a missing classroom below.
                bean = GsonUtlis.getGson().fromJson(data.getExtra(), AVChatParamsBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bean == null || bean.getClassroomBean() == null) {
                getInstance().testTost("进入教室信息格式有问题");
                return;
            }
            ClassroomBean classroomBean = bean.getClassroomBean();
            // Only an invite whose remote account is this user's account is accepted.
            if (!TextUtils.equals(classroomBean.getRemoteAccount(), account)) {
                Logger.e("被叫远程账户不是本地账户");
                getInstance().testTost("被叫远程账户不是本地账户");
                return;
            }
            if (classroomBean.getTeacherInfo() == null) {
                getInstance().testTost("进入教室信息格式有问题");
                return;
            }
            // Swaps perspective for the local side. For example, an invite with local "t1" and
            // remote "s1", received while account is "s1", becomes local "s1" and remote "t1".
            // userType is forced to 0 whatever the sender put there.
            classroomBean.setRemoteAccount(classroomBean.getLocalAccount());
            classroomBean.setLocalAccount(account);
            classroomBean.setUserType(0);
            // Any open incoming-call screen is closed before either branch, so a new invite
            // replaces it.
            AppManager.getAppManager().finishActivity(IncomingActivity.class);
            // A reconnect rejoins directly: if a classroom is in front, it gets the session ID
            // over the bus; otherwise a new classroom is launched. A fresh invite closes any
            // classroom and shows the incoming screen instead.
            if (bean.isReconnect()) {

                getInstance().testTost("===>断网重连");

                if (AppManager.getAppManager().currentActivity() instanceof ClassroomActivity) {
                    BusUtils.post(new AcceptRTSEvent(data.getLocalSessionId()));
                } else {
                    application.jumpClassroom(data.getLocalSessionId(), bean.getClassroomBean());
                }
            } else {
                AppManager.getAppManager().finishActivity(ClassroomActivity.class);
                Intent intent = new Intent(application, IncomingActivity.class);
                intent.putExtra("SESSION_ID", data.getLocalSessionId());
                intent.putExtra("CLASS_ROOM", bean.getClassroomBean());
                // Starting an activity from the application context rather than from an activity
                // requires NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            }
        }
    };

    /**
     * Launches the classroom with the session ID for the reconnect path; unlike enterClassroom, it
     * does not close an existing classroom first.
     */
    private void jumpClassroom(String id, ClassroomBean classRoom) {
        Intent intent = new Intent(WXApplication.this, ClassroomActivity.class);
        intent.putExtra("SESSION_ID", id);
        intent.putExtra("CLASS_ROOM", classRoom);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 网易云信登录状态
     */
    private Observer<StatusCode> observeOnlineStatus = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code == StatusCode.KICKOUT || code == StatusCode.KICK_BY_OTHER_CLIENT) {
            } else if (code == StatusCode.FORBIDDEN) {
            }
        }
    };

    private SDKOptions getSDKOptions() {
        SDKOptions options = new SDKOptions();
        options.appKey = "YOUR_NIM_APP_KEY";


        //减少IM通信的数据流量
        options.reducedIM = true;

        options.asyncInitSDK = true;
        // 配置保存图片，文件，log等数据的目录
        options.sdkStorageRootPath = Constant.DATA_INFO_FILE;

        return options;
    }

    private void initLogger() {
        // Every Logger call is gated on Constant.IS_TEST_DEBUG, so with the flag off nothing is
        // logged through Logger.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return Constant.IS_TEST_DEBUG;
            }
        });
    }

    public WXApplication() {
    }

    /**
     * Generic launch from the application context that passes a single EntityBean under the
     * caller's key.
     */
    public void startActivity(Class aClass, String key, EntityBean bean) {
        Intent intent = new Intent(this, aClass);
        intent.putExtra(key, bean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void enterClassroom(ClassroomBean classRoom) {
        // Any existing classroom is closed first so a second one is not stacked; no session ID is
        // passed, unlike the incoming-session path.
        AppManager.getAppManager().finishActivity(ClassroomActivity.class);
        Intent intent = new Intent(WXApplication.this, ClassroomActivity.class);
        intent.putExtra("CLASS_ROOM", classRoom);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void logoutApp() {
        // Logout is only called while logged in, so repeated calls do nothing extra.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            NIMClient.getService(AuthService.class).logout();
        }
    }

    public void logout() {
        // Clears the in-memory account, the persisted NIM credentials and the static net pair,
        // then signs out of NIM.
        account = "";
        clearNeteaseInfo();
        clearNetinfo();
        logoutApp();
    }

    public LoginInfo readNeteaseInfo() {
        // Returns null unless both stored values are non-empty, so a store cleared to empty
        // strings reads as logged out.
        String account = get("NETEASE_UNAME", "");
        String token = get("NETEASE_PASS", "");
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return null;
        }
        return new LoginInfo(account, token, "YOUR_NIM_APP_KEY");
    }

    public void clearNeteaseInfo() {
        saveNeteaseInfo("", "");
    }

    public void saveNeteaseInfo(String account, String token) {
        set("NETEASE_UNAME", account);
        set("NETEASE_PASS", token);
    }

    public void saveNeteaseInfo(LoginInfo info) {
        // A null info clears the stored pair instead of storing nulls.
        if (info == null) {
            clearNeteaseInfo();
            return;
        }
        saveNeteaseInfo(info.getAccount(), info.getToken());
    }

    public void exitApp() {
        // Logs out and finishes activities through AppManager before killing its own process;
        // nothing after killProcess runs.
        logoutApp();
        AppManager.getAppManager().finishActivity();
        int id = Process.myPid();//获得进程号
        Process.killProcess(id);
    }

    public String getLaunchUrl() {
        // Local launch is the default when the flag was never stored; otherwise the stored remote
        // URL is used, falling back to REMOTE_URL_VALUE.
        if (get(Constant.LAUNCH_LOCALLY, true)) {
            return Constant.LOCAL_URL_VALUE;
        }
        return get(Constant.REMOTE_URL, Constant.REMOTE_URL_VALUE);
    }

    /**
     * Returns null until onCreate has run.
     */
    synchronized public static WXApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent first calls create a single client. Only the first call's
     * endpoint is used; later calls ignore endpoint and just swap in the new STS credentials.
     */
    synchronized public static OSS getOssClient(String endpoint, String accessKeyId, String accessKeySecret, String securityToken) {
        if (ossClient == null) {
            initOSS(endpoint, accessKeyId, accessKeySecret, securityToken);
        } else {
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
            ossClient.updateCredentialProvider(credentialProvider);
        }
        return ossClient;
    }

    private static void initOSS(String endpoint, String accessKeyId, String accessKeySecret, String securityToken) {
        String endpointNew = "https://" + endpoint + ".aliyuncs.com";
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        // With 2 retries after a failure, a request can be attempted up to 3 times.
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();
        ossClient = new OSSClient(WXApplication.getInstance(), endpointNew, credentialProvider, conf);
    }

    public void testTost(String content) {
        // Toasts only when IS_TEST_DEBUG_TOAST is true; otherwise the message is dropped.
        if (Constant.IS_TEST_DEBUG_TOAST) {
            showToast(content);
        }
    }

    /**
     * All Beta settings are assigned before Bugly.init on the last line: update checks every 60 s
     * after a 3 s delay, hotfix off, notifications on, and no automatic download on Wi-Fi.
     */
    private void initBugly() {
        //自动初始化
        Beta.autoInit = true;

        // 是否开启自动检查更新
        Beta.autoCheckUpgrade = true;

        // 检查更新间隔，单位为毫秒
        Beta.upgradeCheckPeriod = 60 * 1000;

        //三秒后初始化
        Beta.initDelay = 3 * 1000;

        //设置通知栏大图标，largeIconId为项目中的图片资源；
        Beta.largeIconId = R.mipmap.icon_login_28;

        // 设置状态栏小图标
        Beta.smallIconId = R.mipmap.icon_log_1024;

        // 是否显示弹窗中的apk信息
        Beta.canShowApkInfo = true;

        // 关闭热更新能力
        Beta.enableHotfix = false;

        Beta.enableNotification = true;

        //wifi条件下不自动下载
        Beta.autoDownloadOnWifi = false;
        // The final false turns off Bugly's debug mode.
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }

    public void sendMsgHomeBeginClass(ClassroomState roomState) {
        // Serialises the state to JSON and sends it to the home page as a beginClass event.
        String data = GsonUtlis.getGson().toJson(roomState);
        callWeexHome("beginClass", data);
    }

    public void callWeexHome(String type, String data) {
        Logger.i("mWXSDKInstance callWeexHome");
        this.callWeex(homeWxsdkInstance, type, data);
    }

    public void callWeexUpload(String type, String data) {
        Logger.i("mWXSDKInstance callWeexUpload");
        this.callWeex(uploadWxsdkInstance, type, data);
    }

    private void callWeex(WXSDKInstance mWXSDKInstance, String type, String data) {
        // Page JS receives a global callWeex event with payload {type, data}. For example,
        // callWeexHome("beginClass", json) delivers {type: "beginClass", data: json} to
        // homeWxsdkInstance.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("data", data);
        if (mWXSDKInstance == null) {
            Logger.i("mWXSDKInstance null");
            return;
        }

        Logger.i("mWXSDKInstance not null:" + mWXSDKInstance.getInstanceId());
        mWXSDKInstance.fireGlobalEventCallback("callWeex", params);
    }

    /**
     * Logs into NIM asynchronously. callback, which may be null, receives CODE_SUCCESS, CODE_FAIL
     * or NIM's own error code. Success, failure and exception outcomes are each reported to
     * analytics with uname as UID.
     */
    public void loginNetease(String uname, String upass, JSCallback callback) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(uname, upass))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        Logger.i("===>loginNetease onSuccess:" + uname);
                        // A null result counts as a failure and leaves account and the stored
                        // credentials unchanged.
                        if (param == null) {
                            if (callback != null) {
                                callback.invoke(ModuleCode.CODE_FAIL);
                            }
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("UID", uname);
                            params.put("code:200", "登录网易失败  参数为空");
                            sendUmengEvent("MT_NIMLOGIN_ERROR", params);

                            WXApplication.getInstance().testTost("登录网易失败  参数为空");
                            return;
                        }
                        if (callback != null) {
                            callback.invoke(ModuleCode.CODE_SUCCESS);
                        }
                        // Success makes uname the account that incoming sessions must address, and
                        // it persists the returned credentials for readNeteaseInfo.
                        account = uname;
                        WXApplication.getInstance().saveNeteaseInfo(param);

                        WXApplication.getInstance().testTost("登录网易成功");

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("UID", uname);
                        params.put("code:200", "登录网易成功");
                        sendUmengEvent("MT_NIMLOGIN_ERROR", params);
                    }

                    @Override
                    public void onFailed(int code) {
                        Logger.i("===>loginNetease onFailed:" + code);

                        WXApplication.getInstance().testTost("登录网易失败:" + code);
                        if (callback != null) {
                            callback.invoke(code);
                        }
                        // Failure clears all login state, so a previously logged-in account is
                        // dropped as well.
                        WXApplication.getInstance().logout();

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("UID", uname);
                        params.put("code", code + "");
                        sendUmengEvent("MT_NIMLOGIN_ERROR", params);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        exception.printStackTrace();
                        WXApplication.getInstance().testTost("登录网易失败 exception");
                        Logger.i("===>loginNetease onException:");
                        if (callback != null) {
                            callback.invoke(ModuleCode.CODE_FAIL);
                        }
                        WXApplication.getInstance().logout();

                        if (exception != null) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("UID", uname);
                            params.put("exception", exception.getMessage());
                            sendUmengEvent("MT_NIMLOGIN_ERROR", params);
                        }
                    }
                });
    }


    public void sendUmengEvent(String orderAliPaySuccess, Map<String, String> params) {
        // The first argument is passed to analytics as the event ID.
        MobclickAgent.onEvent(WXApplication.getInstance(), orderAliPaySuccess, params);
    }

    /**
     * Static in-memory pair; logout empties it through clearNetinfo.
     */
    public static void saveNetInfo(String uname, String upass) {
        NET_UNAME = uname;
        NET_UPASS = upass;
    }

    public static void clearNetinfo() {
        saveNetInfo("", "");
    }

    public void kickOtherClient() {
    }
}
