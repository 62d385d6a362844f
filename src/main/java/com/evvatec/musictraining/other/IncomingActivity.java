/*
 * Shows an incoming-call screen for a classroom session. It reads the session id and classroom
 * from the intent, shows the teacher's name and avatar, plays a looping ringtone and starts a
 * countdown. Accepting passes the same session and classroom on to ClassroomActivity. Refusing,
 * the countdown ending, the caller hanging up, or a custom notification of type 0 closes the
 * screen instead. Observers are registered on resume and removed in onDestroy, which also closes
 * the session unless the call was accepted, stops the timer and sound, and releases the sound
 * pool.
 */
package com.evvatec.musictraining.other;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvatec.musictraining.R;
import com.evvatec.musictraining.WXApplication;
import com.evvatec.musictraining.netease.ClassroomActivity;
import com.evvatec.musictraining.netease.bean.ControlMsgBean;
import com.evvatec.musictraining.netease.common.base.BaseRxActivity;
import com.evvatec.musictraining.netease.module.bean.ClassroomBean;
import com.evvatec.musictraining.netease.module.bean.TeacherInfo;
import com.evvatec.musictraining.netease.utils.BaseStringUtils;
import com.evvatec.musictraining.netease.utils.GsonUtlis;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 来电界面
 */

public class IncomingActivity extends BaseRxActivity {
    /**
     * This tag is the key for storing the countdown disposable, so stopWaitTime can dispose that
     * exact subscription.
     */
    protected static final String WAIT_TIME_TAG = "WAIT_TIME_TAG";//倒计时
    /**
     * This is the key for the ringtone's sample id in soundPoolMap.
     */
    protected static final String CALL_RECEIVER = "CALL_RECEIVER";
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    String sessionId;
    protected SoundPool soundPool;
    protected Map<String, Integer> soundPoolMap;
    ClassroomBean classroomBean;

    /**
     * The stream id returned by play is what stopIncomingCallSounds needs, and it stays 0 if the
     * ringtone never started.
     */
    protected int curStreamId;
    /**
     * onDestroy reads this flag to decide whether to close the session, so it must be set before
     * the activity finishes.
     */
    boolean isAccept = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initSubLayoutViews() {
        super.initSubLayoutViews();

    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // These extra keys match the ones jumpClassroom writes, so ClassroomActivity receives the
        // same session and classroom.
        sessionId = getIntent().getStringExtra("SESSION_ID");
        classroomBean = (ClassroomBean) getIntent().getSerializableExtra("CLASS_ROOM");
        // Without a classroom or teacher the screen closes before any timer or sound starts, and
        // onDestroy still runs refuse and its cleanup, where a null soundPool is guarded.
        if(classroomBean == null || classroomBean.getTeacherInfo() == null){
            showToast(R.string.operation_failed);
            finish();
        }else {
            TeacherInfo teacherInfo = classroomBean.getTeacherInfo();
            Logger.i(teacherInfo.toString());
            // A null or empty full name is shown as an empty string.
            tvName.setText(TextUtils.isEmpty(teacherInfo.getFullname()) ? "" : teacherInfo.getFullname());
            Picasso.with(WXApplication.getInstance())
                    .load(BaseStringUtils.convertImgURL(teacherInfo.getAvatarUrl()))
                    .placeholder(R.mipmap.teacher)
                    .into(ivHead);
            //倒计时
            startWaitTime();
            //开启来电响铃
            initSoundPool();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_incoming;
    }

    @OnClick({R.id.view_refuse, R.id.view_accept})
    public void onClickView(View v) {
        switch (v.getId()) {
            // Finishing right away closes the screen without waiting for the close callback, and
            // because isAccept stays false, onDestroy calls refuse again.
            case R.id.view_refuse:
                refuse();
                isAccept = false;
                finish();
                break;
            case R.id.view_accept:
                // The flag is set before jumpClassroom finishes this screen, so onDestroy leaves
                // the session open for the classroom.
                isAccept = true;
                jumpClassroom();
                break;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registration happens on every resume and is removed only in onDestroy, using the same
        // observer instances.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
        RTSManager.getInstance().observeHangUpNotification(sessionId, rtsCommonEventObserver, true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every exit other than accepting, including back, timeout, hang-up or a type 0
        // notification, closes the session here.
        if (!isAccept) {
            refuse();
        }
        stopWaitTime();
        stopIncomingCallSounds();
        if (soundPool != null) {
            soundPool.release();
        }
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        RTSManager.getInstance().observeHangUpNotification(sessionId, rtsCommonEventObserver, false);
    }

    private void refuse() {
        if (RTSManager.getInstance() == null) {
            return;
        }
        // Success, failure and exception all call finish, so the screen closes whatever the
        // outcome of the close call.
        RTSManager.getInstance().close(sessionId, new RTSCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                finish();
            }

            @Override
            public void onFailed(int code) {
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                finish();
            }
        });
    }

    private void jumpClassroom() {
        Intent intent = new Intent(this, ClassroomActivity.class);
        intent.putExtra("SESSION_ID", sessionId);
        intent.putExtra("CLASS_ROOM", classroomBean);
        startActivityAndFinish(intent);
    }

    /***
     * 开启倒计时，指定时间未接听就会自动关闭接听界面
     */
    protected void startWaitTime() {
        // Disposing any earlier countdown first keeps only one timer alive under WAIT_TIME_TAG.
        stopWaitTime();
        // interval(0, 1) emits at 0 s, 1 s, 2 s and so on, and take(35) completes after the 35th
        // tick at about 34 s, which triggers the completion action that finishes the screen.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(35)
                .compose(IncomingActivity.this.<Long>applySchedulers())
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(@NonNull Long aLong) throws Exception {

                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // An error ends the countdown without finishing the screen, so
                                // only completion closes it automatically.
                                throwable.printStackTrace();
                            }
                        }
                        , new Action() {
                            @Override
                            public void run() throws Exception {
                                //到达指定时间未做任何操作，自动关闭界面并且拒接
                                finish();
                            }
                        });
        addDisposed(WAIT_TIME_TAG, disposable);
    }

    /***
     * 停止倒计时
     */
    protected void stopWaitTime() {
        removeDisposable(WAIT_TIME_TAG);
    }


    /**
     * 接收到呼叫方取消通话通知
     */
    private Observer<RTSCommonEvent> rtsCommonEventObserver = new Observer<RTSCommonEvent>() {
        @Override
        public void onEvent(RTSCommonEvent event) {
            // This fires when the caller hangs up this session.
            showToast(R.string.cancelled_call);
            finish();
        }
    };
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            // Notifications with no content are ignored.
            if (customNotification == null || TextUtils.isEmpty(customNotification.getContent())) {
                return;
            }
            try {
                String msgs = customNotification.getContent();
                // Only type 0 closes the screen, and a parse failure is caught and logged, leaving
                // the screen open.
                ControlMsgBean controlMsgBean = GsonUtlis.getGson().fromJson(msgs, ControlMsgBean.class);
                if (controlMsgBean.getType() == 0) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public void initSoundPool() {
        soundPoolMap = new HashMap<String, Integer>();
        // With a limit of one stream, the ringtone never overlaps itself.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap.put(CALL_RECEIVER,
                soundPool.load(this, R.raw.video_chat_tip_receiver, 1));
        // Playback waits for the load to complete, because playing a sample that is still loading
        // produces no sound; the load status is not checked.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                playIncomingCallSounds();
            }
        });
    }

    protected void playIncomingCallSounds() {
        if (soundPool == null) {
            return;
        }
        // 播放拨通提醒音
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);

        // 获取当前音量
        float audioCurrentVolumn = (float) am
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // 获取系统最大音量
        float audioMaxVolumn = (float) am
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The volume ratio follows the current music volume, so 7 out of 15 gives about 0.47 on
        // both channels.
        float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
        // A loop count of -1 repeats the ringtone until stopIncomingCallSounds stops the stream.
        curStreamId = soundPool.play(soundPoolMap.get(CALL_RECEIVER),
                volumnRatio, volumnRatio, 1, -1, 1f);
    }

    protected void stopIncomingCallSounds() {
        if (soundPool != null) {
            soundPool.stop(curStreamId);
        }
    }
}
