/*
 * Runs one live lesson between the local account and remoteAccount over the NIM SDK: a whiteboard
 * data session (RTS) carries drawing transactions, and a separate audio or video call (AVChat)
 * carries sound and picture. The calling side presses the call button and runs startRTS. Once the
 * callee agrees to the whiteboard, calleeAckEventObserver places an audio call. The called side
 * gets a session id from the SESSION_ID extra or from an AcceptRTSEvent and accepts it. State such
 * as sessionId, avChatData, currentVideoMode, isReconnect, CHAT_ID and CHANNEL_ID is shared by the
 * callbacks. Call observers are added in onPostResume and dropped in onDestroy, while the
 * whiteboard observers are tied to one session id and are removed in closeRTS.
 */
package com.evvatec.musictraining.netease;

import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.evvatec.musictraining.R;
import com.evvatec.musictraining.WXApplication;
import com.evvatec.musictraining.netease.bean.ControlMsgBean;
import com.evvatec.musictraining.netease.common.AppManager;
import com.evvatec.musictraining.netease.common.bean.ClassroomState;
import com.evvatec.musictraining.netease.common.bean.ImagesInfo;
import com.evvatec.musictraining.netease.common.bean.LocalImagesInfo;
import com.evvatec.musictraining.netease.doodle.OnlineStatusObserver;
import com.evvatec.musictraining.netease.doodle.Transaction;
import com.evvatec.musictraining.netease.doodle.TransactionCenter;
import com.evvatec.musictraining.netease.event.AcceptRTSEvent;
import com.evvatec.musictraining.netease.module.bean.AVChatParamsBean;
import com.evvatec.musictraining.netease.module.bean.ClassroomBean;
import com.evvatec.musictraining.netease.utils.GsonUtlis;
import com.evvatec.musictraining.netease.utils.NetWorkUtils;
import com.evvatec.musictraining.netease.utils.UiUtils;
import com.evvatec.musictraining.other.IncomingActivity;
import com.evvatec.musictraining.other.UploadPageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;
import com.netease.nimlib.sdk.rts.constant.RTSTimeOutEvent;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSCalleeAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;
import com.netease.nimlib.sdk.rts.model.RTSOptions;
import com.netease.nimlib.sdk.rts.model.RTSTunData;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播界面
 */
public class ClassroomActivity extends BaseClassroomActivity {

    /**
     * Runs after the base layout setup and returns at once if that setup already finished the
     * activity. The session id is read before the permission request, so it is in place when the
     * grant arrives. On grant the file cache is cleared and the whiteboard session is accepted; on
     * denial or error only a toast is shown.
     */
    @Override
    protected void initSubLayoutViews() {
        super.initSubLayoutViews();
        if (isFinishing()) return;
        sessionId = getIntent().getStringExtra("SESSION_ID");
        // With RxPermissions, granted is true only when every permission in BASIC_PERMISSIONS is
        // granted, so a single denial takes the failure branch.
        rxPermissions.request(Constant.BASIC_PERMISSIONS)
                .subscribe(granted -> {
                    if (granted) {
                        // 已经申请该权限
                        deleFileCache();
                        acceptRTS();
                    } else {
                        // 未获取该权限
                        showToast(R.string.permissions_failure);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    showToast(R.string.operation_failed);
                });
    }

    /**
     * Does nothing when no session id is known, which is the case for the calling side.
     * refreshContentView runs right after the accept request is sent, before its result comes
     * back.
     */
    private void acceptRTS() {
        if (!TextUtils.isEmpty(sessionId)) {
            acceptRTS(sessionId);
            refreshContentView();
        }
    }

    /**
     * Called by EventBus on the main thread. Setting isReconnect first makes the accept success
     * path rebuild the board with reDoodleView instead of initDoodleView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptRTS(AcceptRTSEvent event) {
        isReconnect = true;
        this.sessionId = event.getSessionId();
        acceptRTS();
    }

    /**
     * The incoming call, callee ack, call state, custom notification and hang-up observers are
     * registered on each resume. They are removed again only in onDestroy.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        AVChatManager.getInstance().observeIncomingCall(observeAVChartIncomingCall, true);// 监听是否有音视频来电
        AVChatManager.getInstance().observeCalleeAckNotification(observeAVChartCalleeAckNotification, true);
        AVChatManager.getInstance().observeAVChatState(observeAVChatState, true);
        NIMClient.getService(MsgServiceObserve.class)
                .observeCustomNotification(customNotificationObserver, true);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, true);
    }

    /**
     * Each notification body is parsed twice. The first pass reads only the type, and anything
     * other than type 10 is dropped. A matching body is parsed again with a ClassroomBean payload
     * and handed to reLoad. Any parse error is caught and logged, so a malformed body never
     * reaches reLoad.
     */
    private Observer<CustomNotification> customNotificationObserver = notification -> {
        Logger.i(notification.getContent());
        if (notification == null || TextUtils.isEmpty(notification.getContent())) {
            return;
        }
        try {
            ControlMsgBean msgBean = GsonUtlis.getGson().fromJson(notification.getContent(), ControlMsgBean.class);
            if (msgBean.getType() != 10) {
                return;
            }
            // The TypeToken keeps the generic argument for Gson. Parsing with the plain class
            // would leave data as a generic map instead of a ClassroomBean.
            Type type = new TypeToken<ControlMsgBean<ClassroomBean>>() {
            }.getType();
            ControlMsgBean<ClassroomBean> bean = GsonUtlis.getGson().fromJson(notification.getContent(), type);
            if (bean == null) {
                return;
            }
            ClassroomBean data = bean.getData();
            if (data == null) {
                return;
            }
            reLoad(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * A hang-up from the other side ends only the audio or video call. The whiteboard session
     * stays open.
     */
    Observer<AVChatCommonEvent> callHangupObserver = avChatData -> {
        closeAVChart();
    };

    /**
     * Closes the upload and incoming-call screens and removes the call and notification observers.
     * It then ends the call and the whiteboard. Failures there are caught, so the rest of
     * destruction still runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(UploadPageActivity.class);
        AppManager.getAppManager().finishActivity(IncomingActivity.class);
        AVChatManager.getInstance().observeIncomingCall(observeAVChartIncomingCall, false);
        AVChatManager.getInstance().observeAVChatState(observeAVChatState, false);
        AVChatManager.getInstance().observeIncomingCall(observeAVChartIncomingCall, false);
        AVChatManager.getInstance().observeCalleeAckNotification(observeAVChartCalleeAckNotification, false);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, false);
        NIMClient.getService(MsgServiceObserve.class)
                .observeCustomNotification(customNotificationObserver, false);

        // While the call button is still showing, the remote account is sent a ControlMsgBean of
        // type 0. The cancel button of the calling dialog sends the same message.
        if (tvCallStudent.getVisibility() == View.VISIBLE) {
            CommandController.getInstance()
                    .sendCommandController(remoteAccount, GsonUtlis.getGson().toJson(new ControlMsgBean(0)));
        }
        try {
            closeAVChart();
            closeRTS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    @OnClick(R.id.tv_call_student)
    public void onCall() {
        rxPermissions.request(Constant.BASIC_PERMISSIONS)
                .subscribe(granted -> {
                    if (granted) {
                        // 已经申请该权限
                        showCallingDialog(R.string.text_calling);
                        startRTS();
                        paySoundPool("CALL_SENDER");
                        deleFileCache();
                    } else {
                        // 未获取该权限
                        showToast(R.string.permissions_failure);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    showToast(R.string.operation_failed);
                    stopSoundPool();
                });
    }

    /**
     * Refuses to start without a network. When it is reached after teacherDisconnect, isReconnect
     * is already true, so startRTS skips the wait timer and flags the request as a reconnect.
     */
    @Keep
    @OnClick(R.id.tv_reconn)
    public void onClickReconn() {
        boolean connected = NetWorkUtils.isNetworkConnected();
        if (!connected) {
            showToast(R.string.network_not_available);
            return;
        }
        showProgressDialog(R.string.text_connectioning, false);
        startRTS();
    }

    /**
     * Four cases are checked in order. A still-visible call button means no lesson has started, so
     * the screen simply finishes. After class the classroom is closed without asking. Otherwise
     * userType 1 gets the teacher logout dialog and every other value gets the student one.
     */
    @OnClick({R.id.tv_logout, R.id.tv_logout_student, R.id.tv_logout_teacher})
    public void onLogoutView() {
        if (tvCallStudent.getVisibility() == View.VISIBLE) {
            finish();
        } else if (isAfterClassroom()) {
            closeClassroom();
        } else if (userType == 1) {
            showTeacherLogoutDialog();
        } else {
            showStudentLogoutDialog();
        }
    }

    @OnClick({R.id.tv_mute_student, R.id.tv_mute_teacher})
    public void onMuteView() {
        switchVoiceView();
    }

    /**
     * The paint item toggles, passing the opposite of its current selected state to openPaint.
     */
    @OnClick({R.id.tv_menu_clear, R.id.tv_menu_screenshot, R.id.tv_menu_undo, R.id.tv_menu_paint, R.id.tv_menu_model, R.id.tv_menu_music})
    public void onClickMenus(View view) {
        switch (view.getId()) {
            case R.id.tv_menu_clear:
                clearDoodle();
                break;
            case R.id.tv_menu_music:
                showUploadDialog();
                break;
            case R.id.tv_menu_paint:
                openPaint(!menuPaint.isSelected());
                break;
            case R.id.tv_menu_screenshot:
                onScreenshot();
                break;
            case R.id.tv_menu_undo:
                undo();
                break;
            case R.id.tv_menu_model:
                showModePopup();
                break;
        }
    }

    /**
     * currentPageIndex is 1-based. With 3 images, index 3 reads element 2, while 0 or 4 returns
     * without saving. The save runs through applySchedulers. The progress dialog shows on
     * subscribe and is hidden in doFinally, so it closes on success and on error. An empty result
     * path adds nothing and shows no toast.
     */
    protected void onScreenshot() {
        if (netImagesInfos == null || currentPageIndex < 1 || currentPageIndex > netImagesInfos.size()) {
            return;
        }
        ImagesInfo info = netImagesInfos.get(currentPageIndex - 1);
        if (info == null) {
            return;
        }
        // Disposes any earlier save stored under the same key before a new one is stored.
        removeDisposable("onScreenshot");
        disposable = Observable.just(info).map(imagesInfo -> saveImg(info.getId(), info.getImageUrl()))
                .compose(applySchedulers())
                .doOnSubscribe(disposable -> showProgressDialog(R.string.text_saveing))
                .doFinally(this::disProgressDialog)
                .subscribe(s -> {
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    screenshotImages.add(new LocalImagesInfo(s, info.getId()));
                    showToast(R.string.text_save_success);
                }, throwable -> {
                    throwable.printStackTrace();
                    showToast(R.string.operation_failed);
                });
        addDisposed("onScreenshot", disposable);
    }

    /**
     * Any open mode popup is dismissed first, so only one exists at a time. The option that
     * matches currentVideoMode starts out selected.
     */
    protected void showModePopup() {
        disModePopup();
        final View view = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
        mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        final View tv_model_two = view.findViewById(R.id.tv_model_two),
                tv_model_student = view.findViewById(R.id.tv_model_student),
                tv_model_voice = view.findViewById(R.id.tv_model_voice);
        tv_model_two.setSelected(currentVideoMode == TWO_SIDE_MODE);
        tv_model_student.setSelected(currentVideoMode == STUDENT_MODE);
        tv_model_voice.setSelected(currentVideoMode == VOICE_MODE);
        // Moves the selection to the tapped option and closes the popup. A mode switch is made
        // only when the tapped mode differs from the current one. The mode text is refreshed in
        // every case.
        View.OnClickListener listener = v -> {
            UiUtils.viewsSelected(false, tv_model_two, tv_model_student, tv_model_voice);
            v.setSelected(true);
            disModePopup();
            switch (v.getId()) {
                case R.id.tv_model_two:
                    if (currentVideoMode == TWO_SIDE_MODE) {
                        break;
                    }
                    watchTwoSideModeAVChat(false);
                    break;
                case R.id.tv_model_student:
                    if (currentVideoMode == STUDENT_MODE) {
                        break;
                    }
                    watchStudentModeAVChat(false);
                    break;
                case R.id.tv_model_voice:
                    if (currentVideoMode == VOICE_MODE) {
                        break;
                    }
                    watchVoiceModeAVChat(false);
                    break;
            }
            refreshModeText();
        };
        tv_model_two.setOnClickListener(listener);
        tv_model_student.setOnClickListener(listener);
        tv_model_voice.setOnClickListener(listener);
        // Re-aligns the popup arrow with the menuMode anchor on each layout pass of the popup
        // view.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> autoAdjustArrowPos(view, menuMode));
        // The popup must be measured before it is shown. The offset -(anchor height + popup
        // height) moves it from below the anchor to just above it. For example, an anchor 40 px
        // high and a popup 120 px high give an offset of -160, so the popup's bottom lines up with
        // the anchor's top.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int moreHeight = menuMode.getMeasuredHeight();
        int viewHeight = view.getMeasuredHeight();
        if (!isFinishing()) {
            mPopupWindow.showAsDropDown(menuMode, 0, -(moreHeight + viewHeight));
        }
    }

    /**
     * 音视频 两边 模式 <br></br>
     *
     * @param isCalled 是否接听来电;<br></br>主动拨打为false,被动接听为true;
     */
    protected void watchTwoSideModeAVChat(boolean isCalled) {
        // The mode is set before the old call is closed, so onUserJoined reads the new mode when
        // the next call connects. When answering, only the engine is prepared, because
        // receiveInComingCall makes the accept2 call itself.
        currentVideoMode = TWO_SIDE_MODE;
        closeAVChart();
        if (!isCalled) {
            openCall(AVChatType.VIDEO, new AVChatParamsBean(extendMessage, false), false);
        } else {
            initAVChart(AVChatType.VIDEO, false);
        }
    }

    /**
     * 音视频 学生模式 <br></br>
     *
     * @param isCalled 是否接听来电;<br></br>主动拨打为false,被动接听为true;
     */
    protected void watchStudentModeAVChat(boolean isCalled) {
        // Same as the two-side mode, except the student flag in AVChatParamsBean is true. The
        // called side reads it with isStudentMode to pick the same layout.
        currentVideoMode = STUDENT_MODE;
        closeAVChart();
        if (!isCalled) {
            openCall(AVChatType.VIDEO, new AVChatParamsBean(extendMessage, true), true);
        } else {
            initAVChart(AVChatType.VIDEO, true);
        }
    }

    /**
     * 音频模式 <br></br>
     *
     * @param isCalled 是否接听来电;<br></br>主动拨打为false,被动接听为true;
     */
    protected void watchVoiceModeAVChat(boolean isCalled) {
        // Uses an audio call, so initAVChart skips enabling video and the camera capturer.
        currentVideoMode = VOICE_MODE;
        closeAVChart();
        if (!isCalled) {
            openCall(AVChatType.AUDIO, new AVChatParamsBean(extendMessage, false), false);
        } else {
            initAVChart(AVChatType.AUDIO, false);
        }
    }

    /**
     * Forwards every incoming call to receiveInComingCall, which ignores it for userType 1.
     */
    private Observer<AVChatData> observeAVChartIncomingCall = new Observer<AVChatData>() {
        @Override
        public void onEvent(AVChatData data) {
            receiveInComingCall(data);
        }
    };

    /**
     * Sets up the call engine before a call is placed or accepted. For video it enables video and
     * creates a camera capturer only when none exists. closeAVChart nulls the capturer, so each
     * new call gets a fresh one. The microphone mute follows the selected state of tvVoice, which
     * carries the mute choice across calls.
     */
    private void initAVChart(AVChatType chatType, boolean isStudent) {
        AVChatManager.getInstance().enableRtc();
        AVChatParameters avChatParameters = new AVChatParameters();
        avChatParameters.set(AVChatParameters.KEY_VIDEO_TRANSPORT_MIRROR, false);//切换摄像头时，是否做镜像处理
        avChatParameters.set(AVChatParameters.KEY_AUDIO_CALL_PROXIMITY, false);//语音通话是否打开距离感应
        avChatParameters.set(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false); // 设置视频图像是否根据设备旋转角度自动调整显示方向
        AVChatManager.getInstance().setParameters(avChatParameters);
        if (chatType == AVChatType.VIDEO) {
            AVChatManager.getInstance().enableVideo();
            if (mVideoCapturer == null) {
                // 设置本地摄像头采集参数,可以使用VideoCapturerFactory创建摄像头采集器。
                mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
                AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);
            }
        }
        AVChatManager.getInstance().setSpeaker(true); // 设置扬声器是否开启
        AVChatManager.getInstance().setMicrophoneMute(tvVoice.isSelected());
    }

    /**
     * 发起音视频通话,主动呼出
     *
     * @param chatType AVChatType.VIDEO 视频通话 AVChatType.AUDIO 语音通话
     */
    private void openCall(AVChatType chatType, AVChatParamsBean chatParams, boolean isStudent) {
        // The progress dialog is dismissed in every callback. The JSON of chatParams travels in
        // extendMessage and is what the callee reads to choose its mode. On success the call data
        // is kept so closeAVChart can hang up, and CHAT_ID is kept for the report made when the
        // call is established. On failure the engine is torn down again.
        showProgressDialog(R.string.text_init);
        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        notifyOption.extendMessage = GsonUtlis.getGson().toJson(chatParams);
        notifyOption.forceKeepCalling = true;
        initAVChart(chatType, isStudent);
        AVChatManager.getInstance().call2(remoteAccount, chatType, notifyOption, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                ClassroomActivity.this.avChatData = avChatData;
                Logger.i("openCallAVChart onSuccess");
                disProgressDialog();
                CHAT_ID = avChatData.getChatId();
            }

            @Override
            public void onFailed(int code) {
                Logger.i("openCall " + code);
                closeAVChart();
                disProgressDialog();
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                closeAVChart();
                disProgressDialog();
            }
        });
    }


    /**
     * 关闭音视频
     */
    private void closeAVChart() {
        // Teardown runs in order: stop video and preview, drop the capturer, release both
        // renderers, hang up the known call, and only then disable RTC.
        Logger.i("closeAVChart ");
        AVChatManager.getInstance().disableVideo();
        AVChatManager.getInstance().stopVideoPreview();
        mVideoCapturer = null;
        if (smallRender != null) {
            smallRender.clearImage();
            smallRender.release();
        }
        if (largeRender != null) {
            largeRender.clearImage();
            largeRender.release();
        }
        if (avChatData != null) {
            Logger.i("closeAVChart avChatData " + avChatData.getChatId());
            AVChatManager.getInstance().hangUp2(avChatData.getChatId(), new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Logger.i("closeAVChart hangUp2 onSuccess");
                }

                @Override
                public void onFailed(int i) {
                    Logger.i("closeAVChart hangUp2 onFailed " + i);
                }

                @Override
                public void onException(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
            // avChatData is cleared as soon as the hang-up is requested, without waiting for the
            // result. A repeated close therefore does not hang up the same call twice.
            avChatData = null;
        }
        AVChatManager.getInstance().disableRtc();
    }

    /**
     * 音视频 收到来电
     */
    private void receiveInComingCall(AVChatData avChatData) {
        // Null data and userType 1 are ignored with a test toast. Otherwise the chat type and the
        // student flag in the call's extra pick the mode. The matching watch method closes any
        // current call and prepares the engine before the call is accepted. A null parse result or
        // any exception returns before accept2, so the call is left unanswered.
        if (avChatData == null || userType == 1) {
            WXApplication.getInstance().testTost("收到来电，但是当前账户是老师");
            return;
        }
        CHAT_ID = avChatData.getChatId();
        Logger.i("receiveInComingCall:" + avChatData.getChatId() + "  " + avChatData.getChatType() + " " + avChatData.getAccount() + "  " + avChatData
                .getExtra());
        try {
            if (avChatData.getChatType() == AVChatType.VIDEO) {
                AVChatParamsBean chatParams = GsonUtlis.getGson().fromJson(avChatData.getExtra(), AVChatParamsBean.class);
                if (chatParams == null) {
                    return;
                }
                if (chatParams.isStudentMode()) {
                    watchStudentModeAVChat(true);
                } else {
                    watchTwoSideModeAVChat(true);
                }

            } else {
                watchVoiceModeAVChat(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // 接听后音视频连接
        AVChatManager.getInstance().accept2(avChatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ClassroomActivity.this.avChatData = avChatData;
                Logger.i("receiveInComingCall accept2");
            }

            @Override
            public void onFailed(int i) {
                Logger.i("receiveInComingCall onFailed:" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                Logger.i("receiveInComingCall onException");
            }
        });
    }

    /**
     * Any callee answer other than agree shows the mode-switch failure toast. currentVideoMode
     * keeps the mode that was requested.
     */
    private Observer<AVChatCalleeAckEvent> observeAVChartCalleeAckNotification = event -> {
        if (event.getEvent() != AVChatEventType.CALLEE_ACK_AGREE) {
            showToast(R.string.text_mode_switch_fail);
        }
    };

    /**
     * Reports the lesson start once the call is up, passing CHAT_ID and a channel id of 0. The
     * whiteboard path sends the opposite pair, a chat id of 0 with its channel id. classroomBean
     * must already be set when this runs.
     */
    private AVChatStateObserverLite observeAVChatState = new AVChatStateObserverLight() {
        @Override
        public void onCallEstablished() {
            super.onCallEstablished();
            Logger.i("AVChatStateObserverLite onCallEstablished");
            ClassroomState classroomState = new ClassroomState(1, classroomBean.getLessonId(), new
                    ClassroomState.InformationBean(CHAT_ID, 0L));
            WXApplication.getInstance().sendMsgHomeBeginClass(classroomState);
        }

        // Returns early when no call data is stored yet. For userType 0 the mode is derived again
        // from the call's type and extra, the same way receiveInComingCall derives it. For other
        // users the mode set by the watch method that placed the call is used. The mode then picks
        // which view layout is shown.
        @Override
        public void onUserJoined(String account) {
            super.onUserJoined(account);
            Logger.i("AVChatStateObserverLite onUserJoined " + account);
            if (avChatData == null) {
                return;
            }
            try {
                if (userType == 0) {
                    if (avChatData.getChatType() == AVChatType.VIDEO) {
                        AVChatParamsBean chatParams = GsonUtlis.getGson().fromJson(avChatData.getExtra(), AVChatParamsBean.class);
                        if (chatParams == null) {
                            return;
                        }
                        if (chatParams.isStudentMode()) {
                            currentVideoMode = STUDENT_MODE;
                        } else {
                            currentVideoMode = TWO_SIDE_MODE;
                        }

                    } else {
                        currentVideoMode = VOICE_MODE;
                    }
                }
                if (currentVideoMode == TWO_SIDE_MODE) {
                    watchTwoSideMode();
                } else if (currentVideoMode == STUDENT_MODE) {
                    watchStudentMode();
                } else {
                    watchVoiceMode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onLeaveChannel() {
            super.onLeaveChannel();
            Logger.i("AVChatStateObserverLite onLeaveChannel");
        }

        @Override
        public void onUserLeave(String account, int event) {
            super.onUserLeave(account, event);
            Logger.i("AVChatStateObserverLite onUserLeave");
        }

        // Passes the per-account quality value on to updateNetworkQuality.
        @Override
        public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {
            super.onNetworkQuality(account, quality, stats);
            updateNetworkQuality(account, quality);
        }

        @Override
        public void onProtocolIncompatible(int status) {
            // Status 1 shows the message for the other side's version, and any other status shows
            // the local one.
            super.onProtocolIncompatible(status);
            showToast(status == 1 ? R.string.text_other_version_low : R.string.text_my_version_low);
        }
    };

    /**
     * A whiteboard request timeout shows a toast, hides the progress dialog and stops the wait
     * timer.
     */
    private Observer<RTSTimeOutEvent> observeTimeoutNotification = event -> {
        showToast(R.string.request_timeout);
        disProgressDialog();
        stopWaitTime();
    };
    // *********************************** 白板 ****************************************** //

    /**
     * 主叫方发起白板请求
     */
    private void startRTS() {
        // The wait timer starts only on a first attempt and never on a reconnect. A single DATA
        // tunnel is requested with recording off. classroomBean and isReconnect go in the extend
        // message so the callee can tell a reconnect from a new lesson.
        if (!isReconnect) {
            startWaitTime();
        }
        List<RTSTunnelType> types = new ArrayList<>(1);
        types.add(RTSTunnelType.DATA);

        RTSOptions option = new RTSOptions()
                .setRecordDataTun(false);
        RTSNotifyOption notifyOption = new RTSNotifyOption();
        notifyOption.forceKeepCalling = true;
        notifyOption.extendMessage = GsonUtlis.getGson().toJson(new AVChatParamsBean(extendMessage, false, classroomBean, isReconnect));
        // start returns the session id at once. An empty id counts as an immediate failure,
        // checked after the call.
        sessionId = RTSManager.getInstance()
                .start(remoteAccount, types, option, notifyOption, new RTSCallback<RTSData>() {

                    // An empty local session id is treated as a failure. Otherwise the per-session
                    // observers and the online status observer are registered before the board is
                    // built or rebuilt.
                    @Override
                    public void onSuccess(RTSData rtsData) {
                        Logger.i("===>startRTS " + rtsData.getLocalSessionId());
                        if (TextUtils.isEmpty(rtsData.getLocalSessionId())) {
                            connectionRTSFailed();
                            return;
                        }
                        //注册白板通道监听
                        registerRTSObserver(rtsData.getLocalSessionId(), true);
                        registerObservers();
                        if (isReconnect) {
                            reDoodleView(rtsData.getLocalSessionId());
                        } else {
                            initDoodleView(rtsData.getLocalSessionId());
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        Logger.i("===>startRTS onFailed" + code);
                        // Code 408 gets the timeout message and the timeout sound. The sound is
                        // played after connectionRTSFailed because that method stops the sound
                        // pool. Any other code is reported as an analytics event with the account
                        // pair and the code.
                        if (code == 408) {
                            connectionRTSFailed(R.string.request_timeout);
                            paySoundPool("CALL_ONTIMER", false);
                        } else {
                            connectionRTSFailed();
                            Map<String, String> map = new HashMap<>();
                            map.put("UID", localAccount + " [to] " + remoteAccount);
                            map.put("code", code + "");
                            WXApplication.getInstance().sendUmengEvent("MT_NIMCALL_FAILED", map);
                        }

                    }

                    // The analytics event is sent only when an exception object is present.
                    // connectionRTSFailed runs in every case.
                    @Override
                    public void onException(Throwable exception) {
                        Logger.i("===>startRTS onException");
                        if (exception != null) {
                            Map<String, String> map = new HashMap<>();
                            map.put("UID", localAccount + " [to] " + remoteAccount);
                            map.put("exception", exception.getMessage());
                            WXApplication.getInstance().sendUmengEvent("MT_NIMCALL_FAILED", map);
                        }

                        connectionRTSFailed();
                    }
                });
        if (TextUtils.isEmpty(sessionId)) {
            connectionRTSFailed();
        }
    }

    /**
     * 被叫方接受白板请求
     */
    private void acceptRTS(String sessionId) {
        // 被叫方接收呼叫
        RTSOptions option = new RTSOptions()
                .setRecordDataTun(false);
        // The callbacks use the parameter, which shadows the field. registerObservers reads the
        // field, which acceptRTS() set from the same id. The board is set up before the observers
        // are registered. Failure or exception shows a toast and finishes the screen.
        RTSManager.getInstance().accept(sessionId, option, new RTSCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                Logger.i("acceptRTS onSuccess " + result);
                if (isReconnect) {
                    reDoodleView(sessionId);
                } else {
                    initDoodleView(sessionId);
                }
                registerRTSObserver(sessionId, true);
                registerObservers();
            }

            @Override
            public void onFailed(int code) {
                Logger.i("acceptRTS onFailed " + code);
                showToast(getString(R.string.connection_failed) + ":" + code);
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                Logger.i("acceptRTS onException ");
                showToast(R.string.connection_failed);
                finish();
            }
        });
    }

    /**
     * 关闭通道(挂断通话)
     */
    private void closeRTS() {
        // The sound pool is stopped first. A null id becomes an empty string before close is
        // called, and registerRTSObserver skips an empty tag, so observers are removed only for a
        // real session.
        stopSoundPool();
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = "";
        }
        registerRTSObserver(sessionId, false);
        RTSManager.getInstance().close(sessionId, new RTSCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                Logger.i("closeRTS onSuccess ");
            }

            @Override
            public void onFailed(int code) {
                Logger.i("closeRTS onFailed ");
            }

            @Override
            public void onException(Throwable exception) {
                Logger.i("closeRTS onException ");
            }
        });
    }

    /**
     * 注册监听
     */
    private void registerRTSObserver(String tag, boolean register) {
        // One flag registers or removes all four per-session observers together. An empty tag is
        // skipped.
        if (TextUtils.isEmpty(tag)) return;
        RTSManager.getInstance().observeChannelState(tag, channelStateObserver, register);
        // 观察是否有数据从对端发过来
        RTSManager.getInstance().observeReceiveData(tag, receiveDataObserver, register);
        // 观察通话接听或拒绝通知
        RTSManager.getInstance().observeCalleeAckNotification(tag, calleeAckEventObserver, register);
        // 观察超时通知
        RTSManager.getInstance().observeTimeoutNotification(tag, observeTimeoutNotification, register);
    }

    private Observer<RTSCalleeAckEvent> calleeAckEventObserver = new Observer<RTSCalleeAckEvent>() {
        @Override
        public void onEvent(RTSCalleeAckEvent event) {
            // Once the student agrees to the whiteboard session, an audio call is placed. The
            // classroom always starts in voice mode, also on reconnect, and video modes are
            // switched to later from the popup.
            if (event.getEvent() == RTSEventType.CALLEE_ACK_AGREE) {
                stopSoundPool();
                currentVideoMode = VOICE_MODE;
                openCall(AVChatType.AUDIO, new AVChatParamsBean(extendMessage, false, classroomBean), false);
            } else if (event.getEvent() == RTSEventType.CALLEE_ACK_REJECT) {
                paySoundPool("CALL_HANGUP", false);
                showToast(R.string.text_refuse);
                stopWaitTime();
            } else {
                // A busy answer plays the busy tone, and any other answer stops the sound. Both
                // then show the timeout toast and stop the wait timer.
                if (event.getEvent() == RTSEventType.CALLEE_ACK_BUSY) {
                    paySoundPool("CALL_ONCALL", false);
                } else {
                    stopSoundPool();
                }
                showToast(R.string.request_timeout);
                stopWaitTime();
            }
        }
    };

    /**
     * Any code other than 200 shows the code and finishes the screen. On 200 the channel id is
     * stored and the lesson start is reported.
     */
    private RTSChannelStateObserver channelStateObserver = new RTSChannelStateObserver() {
        @Override
        public void onConnectResult(String tag, RTSTunnelType type, long channelId, int code, String msg) {
            Logger.i("channelStateObserver, tunType=" + type.toString() + ", channelId=" + channelId + ", code=" + code);
            if (code != 200) {
                showToast(getString(R.string.connection_failed) + ":" + code);
                finish();
            } else {
                CHANNEL_ID = channelId;
                ClassroomState classroomState = new ClassroomState(1, classroomBean.getLessonId(), new
                        ClassroomState.InformationBean(0L, channelId));
                WXApplication.getInstance().sendMsgHomeBeginClass(classroomState);
                List<Transaction> transList = new ArrayList<>(1);
                // userType 1 sends the sync prepare message. On reconnect it follows with the full
                // board data after 50 ms and skips the page flip. On a first connect it sends a
                // flip to page 1 of TOTAL_PAGE_COUNT with no target account.
                if (userType == 1) {
                    doodleView.sendSyncPrepare();
                    if (isReconnect) {
                        doodleView.postDelayed(() -> doodleView.sendSyncData(null), 50);
                        return;
                    }
                    transList.add(new Transaction().makeFlipTransaction("", 1, TOTAL_PAGE_COUNT, 1));
                    TransactionCenter.getInstance().sendToRemote(sessionId, null, transList);
                } else {
                    // Other users clear their board first. On reconnect they wait for the data the
                    // other side pushes. On a first connect they mark the session offline in
                    // TransactionCenter and send a sync request to remoteAccount.
                    showToast(R.string.text_sync_data);
                    doodleView.clearAll();
                    if (isReconnect) {
                        return;
                    }
                    TransactionCenter.getInstance().onNetWorkChange(sessionId, false);
                    //开始同步数据请求
                    transList.add(new Transaction().makeSyncRequestTransaction());
                    TransactionCenter.getInstance().sendToRemote(sessionId, remoteAccount, transList);
                }
            }
        }

        // The channel being up ends the wait timer started by startRTS.
        @Override
        public void onChannelEstablished(String tag, RTSTunnelType type) {
            Logger.i("channelStateObserver onChannelEstablished:" + tag);
            stopWaitTime();
        }

        // Hides the progress dialog, which may be the connecting dialog from a reconnect or the
        // calling dialog.
        @Override
        public void onUserJoin(String tag, RTSTunnelType type, String account) {
            Logger.i("channelStateObserver On User Join, account:" + account);
            refreshContentView();
            disProgressDialog();
        }

        // Event -1 is handled as a drop and goes to the role's disconnect handler. For any other
        // event userType 0 is told the teacher left, and the classroom is closed for everyone.
        @Override
        public void onUserLeave(String tag, RTSTunnelType type, String account, int event) {
            Logger.i("channelStateObserver On User Leave, account:" + account + " " + event);
            if (event == -1) {
                if (userType == 1) {
                    teacherDisconnect();
                } else {
                    studentDisconnect();
                }
            } else {
                if (userType == 0) {
                    showToast(R.string.teacher_out_classroom);
                }
                closeClassroom();
            }
        }

        // A server disconnect takes the same role-based path as a leave with event -1.
        @Override
        public void onDisconnectServer(String tag, RTSTunnelType type) {
            Logger.i("channelStateObserver onDisconnectServer, tunType=" + type.toString());
            if (userType == 1) {
                teacherDisconnect();
            } else {
                studentDisconnect();
            }
        }

        // Any channel error shows the code and closes the classroom.
        @Override
        public void onError(String tag, RTSTunnelType type, int error) {
            Logger.i("channelStateObserver onError, tunType=" + type.toString() + ", error=" + error);
            showToast(getString(R.string.network_error) + ":" + error);
            closeClassroom();
        }

        @Override
        public void onNetworkStatusChange(String tag, RTSTunnelType type, int status) {
            Logger.i("channelStateObserver network status:" + status);
        }
    };

    /**
     * Decodes bytes 0 up to getLength as UTF-8. If decoding fails, the placeholder text is passed
     * to TransactionCenter, so onReceive is still called.
     */
    private Observer<RTSTunData> receiveDataObserver = new Observer<RTSTunData>() {
        @Override
        public void onEvent(RTSTunData rtsTunData) {
            String receiverData = "[parse bytes error]";
            try {
                receiverData = new String(rtsTunData.getData(), 0, rtsTunData.getLength(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            TransactionCenter.getInstance().onReceive(rtsTunData.getSessionId(), rtsTunData.getAccount(), receiverData);
        }
    };

    private OnlineStatusObserver onlineStatusObserver = online -> {
        if (doodleView == null) return true;
        if (online) {
            doodleView.sendSyncPrepare();
            doodleView.postDelayed(() -> doodleView.sendSyncData(null), 50);
        } else {
            doodleView.clearAll();
        }
        return true;
    };

    /**
     * Uses the generic network error message.
     */
    protected void connectionRTSFailed() {
        connectionRTSFailed(R.string.network_error);
    }

    /**
     * The reconnect dialog is offered only while isReconnect is set. The sound is stopped last, so
     * callers that want a failure tone must play it after this returns.
     */
    protected void connectionRTSFailed(int resId) {
        showToast(resId);
        stopWaitTime();
        if (isReconnect) {
            showReconnectDialog();
        }
        stopSoundPool();
    }

    /**
     * Tied to the current sessionId field, so that field must hold the live session before this
     * runs. Coming online sends the prepare message and then the board data 50 ms later. Going
     * offline clears the local board.
     */
    protected void registerObservers() {
        TransactionCenter.getInstance().registerOnlineStatusObserver(sessionId, online -> {
            if (doodleView == null) return true;
            if (online) {
                doodleView.sendSyncPrepare();
                doodleView.postDelayed(() -> doodleView.sendSyncData(null), 50);
            } else {
                doodleView.clearAll();
            }
            return true;
        });
    }

    /**
     * Clears the board, ends the call, then closes the whiteboard session.
     */
    protected void doDisconnect() {
        doodleViewClear();
        closeAVChart();
        closeRTS();
    }

    /**
     * The toast says whether the local network is down or the teacher's is. The classroom is
     * closed in either case.
     */
    protected void studentDisconnect() {
        boolean isNetwork = NetWorkUtils.isNetworkConnected();
        if (!isNetwork) {
            showToast(R.string.network_not_available);
        } else {
            showToast(R.string.teacher_not_network);
        }
        closeClassroom();
    }

    /**
     * Tears everything down before checking the network for the message. After class it closes.
     * Otherwise it shows the reconnect button and sets isReconnect, so the next startRTS sends a
     * reconnect request and the board is rebuilt with reDoodleView.
     */
    protected void teacherDisconnect() {
        doDisconnect();
        refreshDefNetworkState();
        boolean isNetwork = NetWorkUtils.isNetworkConnected();
        if (!isNetwork) {
            showToast(R.string.network_not_available);
        } else {
            showToast(R.string.student_not_network);
        }
        if (isAfterClassroom()) {
            closeClassroom();
        } else {
            tvReconn.setVisibility(View.VISIBLE);
            isReconnect = true;
            showReconnectDialog();
        }

    }


    /**
     * Touching outside does not close it. OK clicks tvReconn, so the network check in
     * onClickReconn still applies. Cancel goes back as if the back key were pressed.
     */
    protected void showReconnectDialog() {
        dismissCommonDialog();
        commonDialog = new MaterialDialog.Builder(this)
                .content(R.string.reconnect_note)
                .positiveText(R.string.text_ok)
                .positiveColor(getResources().getColor(R.color.color_blue))
                .negativeColor(getResources().getColor(R.color.color_blue))
                .negativeText(R.string.text_cancel)
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> {
                    dismissCommonDialog();
                    tvReconn.performClick();
                })
                .onNegative((dialog, which) -> {
                    dismissCommonDialog();
                    onBackPressed();
                })
                .build();
        if (!isFinishing()) {
            commonDialog.show();
        }
    }

    /**
     * Posted to the UI thread. Any progress dialog is replaced by an indeterminate one held in
     * mProgressDialog, so a later disProgressDialog, for example when the student joins, closes
     * it. Its cancel button sends the type 0 message to the remote account and finishes, which
     * leads to onDestroy closing the session.
     */
    private void showCallingDialog(int resId) {
        runOnUiThread(() -> {
            disProgressDialog();
            mProgressDialog = new MaterialDialog.Builder(ClassroomActivity.this)
                    .progress(true, 0)
                    .positiveText(R.string.text_cancel_calling)
                    .onPositive((dialog, which) -> {
                        CommandController.getInstance().sendCommandController(remoteAccount, GsonUtlis.getGson().toJson(new ControlMsgBean
                                (0)));
                        finish();
                    })
                    .build();
            mProgressDialog.setContent(resId);
            mProgressDialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                mProgressDialog.show();
            }
        });
    }
}
