/*
 * Runs one live lesson screen. It reads a ClassroomBean from the intent, shows its score pages one
 * at a time behind a shared Doodle2View, and lets the teacher side (userType 1) flip pages by
 * tapping or swiping. Every flip is sent to the peer with sendFlipData and applied to the local
 * screen with flipToImage. Three view modes move the local and remote AVChatManager video streams
 * between renderers, and renderMap records which account each one shows. Rx intervals drive the
 * wait, class and countdown timers. On close, each page is rendered with its strokes to a JPEG and
 * reported with an AfterClassBean to callWeexHome.
 */
package com.evvatec.musictraining.netease;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvatec.musictraining.R;
import com.evvatec.musictraining.WXApplication;
import com.evvatec.musictraining.netease.common.AppManager;
import com.evvatec.musictraining.netease.common.base.BaseRxActivity;
import com.evvatec.musictraining.netease.common.bean.AfterClassBean;
import com.evvatec.musictraining.netease.common.bean.ClassroomState;
import com.evvatec.musictraining.netease.common.bean.ImagesInfo;
import com.evvatec.musictraining.netease.common.bean.LocalImagesInfo;
import com.evvatec.musictraining.netease.doodle.ActionTypeEnum;
import com.evvatec.musictraining.netease.doodle.Doodle2View;
import com.evvatec.musictraining.netease.doodle.DoodleChannel;
import com.evvatec.musictraining.netease.doodle.SupportActionType;
import com.evvatec.musictraining.netease.doodle.Transaction;
import com.evvatec.musictraining.netease.doodle.TransactionCenter;
import com.evvatec.musictraining.netease.doodle.action.MyPath;
import com.evvatec.musictraining.netease.event.LoadImagesEvent;
import com.evvatec.musictraining.netease.event.ReloadEvent;
import com.evvatec.musictraining.netease.inter.IDataOperationListener;
import com.evvatec.musictraining.netease.module.bean.ClassroomBean;
import com.evvatec.musictraining.netease.utils.BaseStringUtils;
import com.evvatec.musictraining.netease.utils.FilesUtils;
import com.evvatec.musictraining.netease.utils.GsonUtlis;
import com.evvatec.musictraining.netease.utils.ListUtils;
import com.evvatec.musictraining.netease.utils.MyUtils;
import com.evvatec.musictraining.netease.utils.ScreenUtil;
import com.evvatec.musictraining.netease.utils.UiUtils;
import com.evvatec.musictraining.netease.widget.ImageLayout;
import com.evvatec.musictraining.netease.widget.MoveVideoParentLayout;
import com.evvatec.musictraining.netease.widget.SVCLCOntentLayout;
import com.evvatec.musictraining.other.UploadPageActivity;
import com.light.body.CompressArgs;
import com.light.body.Light;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives onFlipPage from the doodle view and onSyncPaint from IDataOperationListener;
 * initDoodleView hands this activity to doodleView.init for both roles.
 */
public class BaseClassroomActivity extends BaseRxActivity implements Doodle2View.FlipListener, IDataOperationListener {


    /**
     * These three tags are keys for removeDisposable and addDisposed; each start method removes
     * its own tag first, so only one wait, class or countdown timer runs at a time.
     */
    protected static final String WAIT_TIME_TAG = "WAIT_TIME_TAG";
    protected static final String CLASS_TIME_TAG = "CLASS_TIME_TAG";
    protected static final String CLASS_DOWN_TIME_TAG = "CLASS_DOWN_TIME_TAG";
    /**
     * Length of the countdown after class time ends, in seconds: 5 * 60 = 300 ticks, shown as 300
     * down to 1 before the class closes itself.
     */
    protected static final int DOWN_TIME = 5 * 60;

    /**
     * Keys into soundPoolMap; initSoundPool maps each one to the sample id that SoundPool.load
     * returned for its raw resource.
     */
    protected static final String CALL_SENDER2 = "CALL_SENDER2";
    protected static final String CALL_SENDER = "CALL_SENDER";
    protected static final String CALL_ONTIMER = "CALL_ONTIMER";
    protected static final String CALL_ONCALL = "CALL_ONCALL";
    protected static final String CALL_HANGUP = "CALL_HANGUP";

    /**
     * 音频模式
     */
    protected static final int VOICE_MODE = 0;
    /**
     * 单视频模式
     */
    protected static final int STUDENT_MODE = 1;
    /**
     * 双视频模式
     */
    protected static final int TWO_SIDE_MODE = 2;
    /**
     * 图片总页数
     */
    protected static int TOTAL_PAGE_COUNT;
    /**
     * Both ids are copied into the InformationBean of every AfterClassBean that normalAfterClass
     * or closeTeacherClassroom sends.
     */
    protected long CHAT_ID = 0;
    protected long CHANNEL_ID = 0;
    protected String extendMessage = "";
    /**
     * Screenshot entries are placed before the rendered score pages in the musicScoreNote list of
     * the teacher's closing report.
     */
    protected List<LocalImagesInfo> screenshotImages = new ArrayList<>();

    /**
     * Score pages; page number n (1-based) maps to list index n - 1, and the list size becomes
     * TOTAL_PAGE_COUNT whenever it is replaced.
     */
    protected List<ImagesInfo> netImagesInfos = new ArrayList<>();
    /**
     * 1-based page now shown; the flip methods keep it within 1..TOTAL_PAGE_COUNT.
     */
    protected int currentPageIndex = 1;
    @BindView(R.id.doodle_view_bg_view)
    ImageView doodleBgView;
    @BindView(R.id.doodle_view)
    Doodle2View doodleView;
    @BindView(R.id.cl_content)
    SVCLCOntentLayout clContent;
    @BindView(R.id.cl_video)
    MoveVideoParentLayout studentVideo;
    @BindView(R.id.tv_class_time)
    TextView tvClassTime;
    @BindView(R.id.tv_menu_paint)
    TextView menuPaint;
    @BindView(R.id.tv_menu_music)
    TextView menuMusic;
    @BindView(R.id.tv_menu_screenshot)
    TextView menuScreenshot;
    @BindView(R.id.tv_menu_model)
    TextView menuMode;
    @BindView(R.id.sv_content)
    ScrollView svContent;
    @BindView(R.id.tv_menu_undo)
    TextView menuUndo;
    @BindView(R.id.tv_menu_clear)
    TextView menuClear;
    @BindView(R.id.page_text)
    TextView tvPage;
    @BindView(R.id.cl_toolbar)
    ConstraintLayout clToolbar;
    @BindView(R.id.iv_mirror)
    ImageView ivMirror;
    @BindView(R.id.small_video_layout)
    LinearLayout smallVideoLayout;
    @BindView(R.id.large_video_layout)
    ImageLayout largeVideoLayout;
    @BindView(R.id.fl_small_video_layout)
    FrameLayout flSmallVideoLayout;
    @BindView(R.id.iv_small_mirror)
    ImageView ivSmallMirror;
    @BindView(R.id.iv_large_mirror)
    ImageView ivLargeMirror;
    @BindView(R.id.tv_student_time)
    TextView tvStudentTime;
    @BindView(R.id.tv_mute)
    ImageView tvMute;
    protected RxPermissions rxPermissions;
    @BindView(R.id.down_time)
    TextView tvDownTime;
    /**
     * Status bar height plus toolbar height, measured on the first drag of the small video and
     * used to turn raw screen Y into a top margin.
     */
    protected int deltaYOffset = 0;
    /**
     * Height of the single student video: the viewPer fraction of screen height, or one fifth of
     * it when viewPer is not positive.
     */
    protected int studentVideoHeaight = 0;
    @BindView(R.id.tv_close)
    ImageView tvClose;
    protected String remoteAccount; //远端用户帐号
    protected String localAccount; //本端用户帐号
    protected String largeAccount;  //大视频框对应的用户帐号
    /**
     * Account shown in the small video frame; a tap on that frame swaps it with largeAccount.
     */
    protected String smallAccount;
    /**
     * Renderers are created lazily by the watch*Mode methods and reused after that; switchRender
     * trades streams between them.
     */
    protected AVChatSurfaceViewRenderer smallRender;
    protected AVChatSurfaceViewRenderer largeRender;
    /**
     * waitTime adds up the seconds of finished wait rounds, and curWaitTime holds the last tick of
     * the current round.
     */
    protected int waitTime = 0;
    protected int curWaitTime = 0;
    /**
     * Stream id of the most recent paySoundPool call; stopSoundPool stops only that stream.
     */
    protected int curStreamId;
    /**
     * Seconds already elapsed when the class timer starts, clamped to 0..classDuration.
     */
    protected int curDuration;
    protected Map<String, Integer> soundPoolMap;
    protected SoundPool soundPool;
    protected ClassroomBean classroomBean;
    /**
     * Read by updateModeImage, so it must be set before a watch*Mode method is called.
     */
    protected int currentVideoMode = VOICE_MODE;
    PopupWindow mPopupWindow;
    @BindView(R.id.classroom_menu_layout)
    protected ViewGroup classroomMenuLayout;
    @BindView(R.id.tv_voice)
    TextView tvVoice;
    @BindView(R.id.space_1)
    Space space1;
    @BindView(R.id.space_2)
    Space space2;
    @BindView(R.id.videoFrameLayout)
    FrameLayout videoFrameLayout;
    @BindView(R.id.move_video_layout)
    LinearLayout studentVideoLayout;

    /**
     * Key 0 holds the remote account bound to a renderer and key 1 the local account;
     * resetRenderMap uses these entries to unbind them.
     */
    protected SparseArray<String> renderMap = new SparseArray<>();

    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.tv_call_student)
    TextView tvCallStudent;
    @BindView(R.id.tv_reconn)
    TextView tvReconn;
    @BindView(R.id.tv_signal_student)
    TextView tvSignalStudent;
    @BindView(R.id.tv_signal_teacher)
    TextView tvSignalTeacher;


    /**
     * When false, a tap on the small video is consumed without swapping the two streams.
     */
    protected boolean canSwitch = true;
    /**
     * Set from classroomBean.getIsFlip() being non-zero and passed to every setupRemoteVideoRender
     * call.
     */
    protected boolean isRemoteMirror = true;
    /**
     * Set once the teacher close starts, so a second close request returns early; normalAfterClass
     * resets it.
     */
    protected boolean isCloserooming = false;
    protected boolean isReconnect = false;
    /**
     * endTime is in epoch seconds and is set in startClassTime; isAfterClassroom compares the
     * clock against it.
     */
    protected int startTime;
    protected int endTime;
    /**
     * Drag state of the small video: inX/inY are the finger's offset inside the view, and
     * lastX/lastY are the raw point where the touch went down.
     */
    protected int inY;
    protected int inX;
    protected int lastY;
    protected int lastX;
    /**
     * X where the current touch went down on the doodle view, used to measure the swipe on
     * release.
     */
    protected int moveDownX;
    protected int classDuration;
    /**
     * 1 takes the teacher branches (auto call, page flips, saving pages on close); other values
     * take the student branches.
     */
    int userType;
    String sessionId;
    protected AVChatCameraCapturer mVideoCapturer;
    protected AVChatData avChatData;
    /**
     * A 20-pixel square around the last touch-down on the student video; a release inside it
     * counts as a tap.
     */
    protected Rect lastRect;
    Dialog uploadDialog;
    /**
     * Used as insets rather than a rectangle: left and right are plain margins, top also holds
     * deltaYOffset, and bottom adds the menu height.
     */
    protected Rect paddingRect;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole lesson.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // onDestroy passes null here to drop this observer.
        TransactionCenter.getInstance().registerObserver(this);
        initSoundPool();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_classroom;
    }

    @Override
    protected boolean isEventBusRegister() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (doodleView != null)
            doodleView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Ends the doodle view and clears every pending transaction before the observer is
        // detached.
        doodleViewClear();
        TransactionCenter.getInstance().registerObserver(null);

        disUploadDialog();
        // The upload page started from showUploadDialog does not outlive the classroom.
        AppManager.getAppManager().finishActivity(UploadPageActivity.class);
        if (soundPool != null) {
            soundPool.release();
        }
    }

    protected void doodleViewClear() {
        if (doodleView != null)
            doodleView.end();
        TransactionCenter.getInstance().removeAll();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the logout button's click handler, so both take the same exit path.
        tvLogout.performClick();
    }

    @Override
    protected void initSubLayoutViews() {
        super.initSubLayoutViews();
        rxPermissions = new RxPermissions(this);
        // A missing bean or an empty image list closes the screen at once, because page 1 must
        // exist for flipToImage.
        classroomBean = (ClassroomBean) getIntent().getSerializableExtra("CLASS_ROOM");
        if (classroomBean == null || ListUtils.isEmpty(classroomBean.getImgs())) {
            showToast(R.string.operation_failed);
            finish();
            return;
        }
        localAccount = classroomBean.getLocalAccount();
        remoteAccount = classroomBean.getRemoteAccount();
        if (TextUtils.isEmpty(localAccount) || TextUtils.isEmpty(remoteAccount)) {
            showToast(R.string.operation_failed);
            finish();
            return;
        }
        isRemoteMirror = classroomBean.getIsFlip() != 0;
        userType = classroomBean.getUserType();
        extendMessage = classroomBean.getExt();
        netImagesInfos = classroomBean.getImgs();
        // The field is static, so the page count is shared by every instance of this class.
        TOTAL_PAGE_COUNT = netImagesInfos.size();
        refreshInitTypeView();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        super.initViews();
        // initSubLayoutViews calls finish() on bad input, and the views below would then read a
        // null classroomBean.
        if (isFinishing()) return;
        clContent.setInterceptTouchEvent(false);
        // Example: viewPer 0.25 on a 1080-pixel-high display gives 270 pixels; without viewPer,
        // 1080 / 5 gives 216.
        if (classroomBean.getViewPer() > 0) {
            studentVideoHeaight = (int) (getResources().getDisplayMetrics().heightPixels * classroomBean.getViewPer());
        } else {
            studentVideoHeaight = (int) (getResources().getDisplayMetrics().heightPixels / 5f);
        }

        flSmallVideoLayout.setOnTouchListener(smallTouchListener);
        doodleView.setOnTouchListener(doodleViewTouchListener);


        ivMirror.setOnClickListener((View v) -> switchMirror(v, smallRender));
        ivSmallMirror.setOnClickListener((v) -> switchMirror(v, smallRender));
        ivLargeMirror.setOnClickListener((v) -> switchMirror(v, largeRender));

        // Posted so videoFrameLayout has been measured before its height is copied to
        // studentVideoLayout.
        videoFrameLayout.post(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) studentVideoLayout.getLayoutParams();
            layoutParams.height = videoFrameLayout.getMeasuredHeight();
            studentVideoLayout.setLayoutParams(layoutParams);

            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) studentVideo.getLayoutParams();
            layoutParams1.height = studentVideoHeaight;
            studentVideo.setLayoutParams(layoutParams1);
        });
        // If doodleBgView has no size yet, flipToImage only sets the page and image id;
        // initDoodleView tries again 200 ms later.
        flipToImage(1);
        // The teacher side starts the call on its own once the button is laid out.
        if (userType == 1) {
            tvCallStudent.post(() -> tvCallStudent.performClick());
        } else {
            // On the student side, a tap on the video sets camera focus and metering at the tapped
            // point. Example: down at (100,100) gives the box 90..110; a release at (108,95)
            // focuses, and a release at (130,100) is taken as a drag and ignored.
            studentVideo.setMoveVideoOnTouchEvent((MotionEvent event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastRect = new Rect(((int) event.getX()) - 10, ((int) event.getY()) - 10, ((int) event.getX()) + 10, ((int) event.getY() + 10));
                }
                if (event.getAction() == MotionEvent.ACTION_UP &&
                        (lastRect != null && lastRect.contains((int) event.getX(), (int) event.getY()))) {
                    if (mVideoCapturer != null) {
                        mVideoCapturer.setFocusAreas(event.getX(), event.getY());
                        mVideoCapturer.setMeteringAreas(event.getX(), event.getY());
                        WXApplication.getInstance().testTost(event.getX() + " " + event.getY());
                    }
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    protected View.OnTouchListener doodleViewTouchListener = (v, event) -> {
        if (classroomMenuLayout.getVisibility() == View.INVISIBLE)
            return true;
        if (menuPaint.isSelected()) {
            return false;
        }
        if (userType == 0)
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveDownX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // The first test wins. With width 1000, a release at x 150 (inside the left fifth)
                // flips left, and a swipe from 700 to 850 also flips left. A release at 900 from
                // 950 flips right through the right-fifth test, and a swipe from 500 to 400 flips
                // right through the last test.
                if (event.getX() - moveDownX > 10 || event.getX() < (clContent.getWidth() / 5f)) {
                    WXApplication.getInstance().testTost("向左滑动");
                    flipLeft();
                } else if (event.getX() > (clContent.getWidth() / 5f) * 4) {
                    flipRight();
                } else if (event.getX() - moveDownX < -10) {
                    WXApplication.getInstance().testTost("向右滑动");
                    flipRight();
                }
                break;
        }
        return true;
    };

    @SuppressLint("ClickableViewAccessibility")
    protected View.OnTouchListener smallTouchListener = (v, event) -> {
        int inRawX = (int) event.getRawX();
        int inRawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = inRawX;
                lastY = inRawY;
                int[] inViewLocation = new int[2];
                flSmallVideoLayout.getLocationOnScreen(inViewLocation);
                // Keeping the finger's offset inside the view stops the frame jumping so its
                // corner sits under the finger.
                inX = inRawX - inViewLocation[0];
                inY = inRawY - inViewLocation[1];
                break;
            case MotionEvent.ACTION_MOVE: {
                // Moves smaller than 10 pixels from the touch-down are ignored, so a shaky tap
                // does not start a drag.
                if (Math.max(Math.abs(lastX - inRawX), Math.abs(lastY - inRawY)) < 10) {
                    break;
                }

                // Built on the first real move, when the toolbar and menu heights are known from
                // layout.
                if (paddingRect == null) {
                    deltaYOffset = ScreenUtil.getStatusBarHeight(this) + clToolbar.getHeight();
                    int padding = ScreenUtil.dip2px(10);
                    paddingRect = new Rect(padding, deltaYOffset + padding, padding, classroomMenuLayout.getHeight() + padding);
                }

                // Clamped on both axes. Example: screen width 1920, view width 400, right padding
                // 30 and outX 1600: 1600 + 400 >= 1890, so outX becomes 1920 - 400 - 30 = 1490.
                int outX = inRawX - inX;
                if (outX <= paddingRect.left) {
                    outX = paddingRect.left;
                } else if (outX + v.getWidth() >= ScreenUtil.screenWidth - paddingRect.right) {
                    outX = ScreenUtil.screenWidth - v.getWidth() - paddingRect.right;
                }
                int outY = inRawY - inY;
                if (outY <= paddingRect.top) {
                    outY = paddingRect.top;
                } else if (outY + v.getHeight() >= ScreenUtil.screenHeight - paddingRect.bottom) {
                    outY = ScreenUtil.screenHeight - v.getHeight() - paddingRect.bottom;
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                layoutParams.gravity = Gravity.NO_GRAVITY;
                layoutParams.leftMargin = outX;
                // outY is a raw screen coordinate, so the status bar and toolbar offset is taken
                // off to get a margin inside the frame.
                layoutParams.topMargin = outY - deltaYOffset;
                v.setLayoutParams(layoutParams);
                break;
            }
            case MotionEvent.ACTION_UP:
                if (Math.max(Math.abs(lastX - inRawX), Math.abs(lastY - inRawY)) <= 5) {
                    // A swap needs both accounts, and they are only both set once watchTwoSideMode
                    // has run.
                    if (largeAccount != null && smallAccount != null) {
                        // The names are swapped only after switchRender has moved the streams, so
                        // the fields keep matching what each frame shows.
                        if (canSwitch)
                            switchRender(smallAccount, largeAccount);
                        else
                            return true;
                        String tag = largeAccount;
                        largeAccount = smallAccount;
                        smallAccount = tag;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    };

    public void initSoundPool() {
        soundPoolMap = new HashMap<>();
        // SoundPool with at most one stream at a time, on the music stream.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap.put(CALL_HANGUP, soundPool.load(this, R.raw.video_chat_tip_hangup, 1));
        soundPoolMap.put(CALL_ONCALL, soundPool.load(this, R.raw.video_chat_tip_oncall, 1));
        soundPoolMap.put(CALL_ONTIMER, soundPool.load(this, R.raw.video_chat_tip_ontimer, 1));
        soundPoolMap.put(CALL_SENDER, soundPool.load(this, R.raw.video_chat_tip_sender, 1));
        soundPoolMap.put(CALL_SENDER2, soundPool.load(this, R.raw.video_connect_chat_tip_sender, 1));
    }

    protected void paySoundPool(String tag) {
        paySoundPool(tag, true);
    }

    /**
     * Plays at the music stream's current volume ratio. Example: volume 5 of a maximum 15 gives
     * 0.33 on both channels. A loop value of -1 repeats until stopSoundPool, and 0 plays once; the
     * one-argument overload loops.
     */
    protected void paySoundPool(String tag, boolean isloop) {
        if (soundPool == null)
            return;
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolumn = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的最大音量值
        float volumnCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音量值

        float volumnRatio = volumnCurrent / audioMaxVolumn;
        curStreamId = soundPool.play((int) soundPoolMap.get(tag), volumnRatio, volumnRatio, 1, isloop ? -1 : 0, 1);
    }

    /**
     * Any exception from stop is printed and ignored, so closing paths can call this freely.
     */
    protected void stopSoundPool() {
        try {
            if (soundPool != null)
                soundPool.stop(curStreamId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread by EventBus; it checks the bean in the same way as a fresh
     * start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void reLoad(ReloadEvent event) {
        reLoad(event.getClassroomBean());
    }

    /**
     * An empty or null list leaves the pages as they were. Otherwise it replaces them, sends page
     * 1 to the peer and shows page 1 locally, without the reload command the bean variant sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void reLoad(LoadImagesEvent event) {
        List<ImagesInfo> datas = event.getDatas();
        if (datas == null || datas.size() <= 0)
            return;
        netImagesInfos = datas;
        TOTAL_PAGE_COUNT = netImagesInfos.size();
        if (doodleView == null)
            return;
        ImagesInfo imagesInfo = getImagesInfoByIndex(1);
        if (imagesInfo == null) {
            return;
        }
        doodleView.sendFlipData(imagesInfo.getId(), 1, TOTAL_PAGE_COUNT, 1);
        flipToImage(1);
    }

    /**
     * A bad bean finishes the activity, just as initSubLayoutViews does. A good one resets to page
     * 1 on both sides, then sends the reload command so the peer reloads as well.
     */
    protected void reLoad(ClassroomBean classroomBean) {
        if (classroomBean == null || ListUtils.isEmpty(classroomBean.getImgs())) {
            showToast(R.string.operation_failed);
            finish();
            return;
        }
        netImagesInfos = classroomBean.getImgs();
        TOTAL_PAGE_COUNT = netImagesInfos.size();
        if (doodleView == null)
            return;
        Logger.i("发送 重新加载指令");
        ImagesInfo imagesInfo = getImagesInfoByIndex(1);
        if (imagesInfo == null) {
            return;
        }
        doodleView.sendFlipData(imagesInfo.getId(), 1, TOTAL_PAGE_COUNT, 1);
        flipToImage(1);
        WXApplication.getInstance().testTost("发送 重新加载指令");
        doodleView.sendReloadData();
    }

    /**
     * 更改画板背景距离上边的目标控件
     *
     * @param type
     */
    protected void changeDoodleView(int type) {
        // type is a view id: the scroll content is pinned below the toolbar (cl_toolbar) or below
        // the student video (cl_video).
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) svContent.getLayoutParams();
        layoutParams.topToBottom = type;
        svContent.setLayoutParams(layoutParams);
    }

    /**
     * 根据学生端或老师端refresh view
     */
    @UiThread
    protected void refreshInitTypeView() {
        // The teacher starts with the menu invisible, which also makes doodleViewTouchListener
        // swallow every touch; refreshContentView shows the menu once connected.
        if (userType == 1) {
            UiUtils.viewsVisibility(View.GONE, tvVoice, tvClassTime, tvClose, tvStudentTime, tvReconn);
            UiUtils.viewsVisibility(View.INVISIBLE, classroomMenuLayout);
        } else {
            UiUtils.viewsVisibility(View.GONE, menuScreenshot, tvCallStudent, tvClose, tvStudentTime, tvReconn);
            UiUtils.viewsVisibility(View.VISIBLE, tvVoice);
        }
        if (userType != 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.bg_menu_paint_student_selecter);
            // setCompoundDrawables uses the drawable's bounds as given, so the bounds are set to
            // its intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            menuPaint.setCompoundDrawables(null, drawable, null, null);
        }

        // Applied for both roles after the role-specific visibility above.
        menuScreenshot.setVisibility(View.GONE);
        menuMusic.setVisibility(View.VISIBLE);

        tvMute.setVisibility(View.GONE);
        ivMirror.setVisibility(View.GONE);

        refreshMuteText();
        refreshVoice();
        refreshInitBottomMenuLayout();
    }

    /**
     * 初始化为连上服务器状态刷新
     */
    @UiThread
    protected void refreshContentView() {
        // On the teacher side this hides the call button and shows the menu, timer and voice
        // button. On both sides it starts the class timer and resets the signal labels.
        if (userType == 1) {
            UiUtils.viewsVisibility(View.GONE, tvCallStudent);
            UiUtils.viewsVisibility(View.VISIBLE, classroomMenuLayout, tvClassTime, tvVoice);
        }
        tvReconn.setVisibility(View.GONE);
        startClassTime();

        refreshDefNetworkState();
    }


    protected void refreshDefNetworkState() {
        // Both signal labels start from a quality value of -1 until real quality updates arrive.
        refreshStudentNetworkState(-1);
        refreshTeacherNetworkState(-1);
    }

    @UiThread
    protected void refreshInitBottomMenuLayout() {
        if (userType == 1) {
            UiUtils.viewsVisibility(View.GONE, space1, space2);
        } else {
            UiUtils.viewsVisibility(View.VISIBLE, space1, space2);
            UiUtils.viewsVisibility(View.GONE, menuMode);
        }
    }

    @UiThread
    protected void refreshClassTime(int seconds) {
        // -1 or less shows the full length. Example: classDuration 2700 shows the formatted 2700
        // over the formatted 2700, and 900 shows the formatted 900 over the formatted 2700, the
        // total in red.
        int shownSeconds = seconds <= -1 ? classDuration : seconds;
        String html = BaseStringUtils.getTimeFormat(shownSeconds) + "/<font color='#FF0000' >" + BaseStringUtils.getTimeFormat(classDuration) + "</font>";
        tvClassTime.setText(Html.fromHtml(html));
        tvStudentTime.setText(Html.fromHtml(html));
    }

    @UiThread
    protected void refreshDownTime(int seconds) {
        // A negative tick shows the full 300 seconds.
        int shownSeconds = seconds <= -1 ? DOWN_TIME : seconds;
        String html = BaseStringUtils.formatString(R.string.count_down_note, "<font color='#FF0000'>" + BaseStringUtils.getTime(shownSeconds) + "</font>");
        tvDownTime.setText(Html.fromHtml(html));
    }

    @UiThread
    protected void refreshwaitTime(int seconds) {
        curWaitTime = seconds;
        // Adds the earlier wait rounds. Example: a first round that ended at 41 and a current tick
        // of 3 show 44.
        String html = BaseStringUtils.formatString(R.string.count_down_wait_note, "<font color='#FF0000'>" + BaseStringUtils.getTimeFormat(waitTime + seconds) + "</font>");
        tvClassTime.setText(Html.fromHtml(html));
    }

    /**
     * On the student's side (userType 0) the local account is the student's, so its quality goes to
     * the student label; on the teacher's side it goes to the teacher label.
     */
    protected synchronized void updateNetworkQuality(String account, int netQuality) {
        // Posted to the UI thread, so the labels are only touched there whatever thread reports
        // the quality.
        runOnUiThread(() -> {
            if (userType == 0)
                if (TextUtils.equals(account, localAccount)) {
                    refreshStudentNetworkState(netQuality);
                } else
                    refreshTeacherNetworkState(netQuality);
            else {
                if (TextUtils.equals(account, localAccount)) {
                    refreshTeacherNetworkState(netQuality);
                } else
                    refreshStudentNetworkState(netQuality);
            }
        });
    }

    /**
     * 学生端网络质量
     *
     * @param netQuality
     */
    @UiThread
    protected void refreshStudentNetworkState(int netQuality) {
        String html = getString(R.string.net_detect_student) + "<font color='#333333'>" + MyUtils.changeNetworkState(netQuality) + "</font>";
        tvSignalStudent.setText(Html.fromHtml(html));
    }

    /**
     * 语音老师端网络质量
     *
     * @param netQuality
     */
    @UiThread
    protected void refreshTeacherNetworkState(int netQuality) {
        String html = getString(R.string.net_detect_teacher) + "<font color='#333333'>" + MyUtils.changeNetworkState(netQuality) + "</font>";
        tvSignalTeacher.setText(Html.fromHtml(html));
    }

    @UiThread
    protected void refreshModeText() {
        switch (currentVideoMode) {
            case VOICE_MODE:
                menuMode.setText(R.string.menu_voice);
                break;
            case STUDENT_MODE:
                menuMode.setText(R.string.menu_student);
                break;
            case TWO_SIDE_MODE:
                menuMode.setText(R.string.menu_two);
                break;
            default:
                break;
        }
    }

    /**
     * Paint selection is what doodleViewTouchListener checks to let strokes through, and clContent
     * intercepts touches while painting is on.
     */
    protected void openPaint(boolean isPhoto) {
        menuPaint.setSelected(isPhoto);
        clContent.setInterceptTouchEvent(isPhoto);

    }

    /**
     * Toggles the SDK microphone mute, then reads the state back from the SDK so both indicators
     * follow it.
     */
    protected void switchVoiceView() {
        if (AVChatManager.getInstance().isMicrophoneMute()) {
            AVChatManager.getInstance().setMicrophoneMute(false);
        } else {
            AVChatManager.getInstance().setMicrophoneMute(true);
        }
        refreshMuteText();
        refreshVoice();
    }

    private void refreshMuteText() {
        tvMute.setSelected(AVChatManager.getInstance().isMicrophoneMute());
    }

    private void refreshVoice() {
        tvVoice.setSelected(AVChatManager.getInstance().isMicrophoneMute());
    }

    /**
     * The button's tag holds the current mirror state; a missing or non-Boolean tag reads as
     * false, so the first click turns mirroring on.
     */
    private void switchMirror(View v, AVChatSurfaceViewRenderer avChatSurfaceViewRenderer) {
        boolean isMirror = getIsMirrorByTag(v);
        v.setTag(!isMirror);
        avChatSurfaceViewRenderer.setMirror(!isMirror);
    }

    /**
     * 关闭课堂
     */
    protected void closeClassroom() {
        closeClassroom(false);
    }

    protected void closeClassroom(boolean isInterrupt) {
        // Action codes: 2 after class time or on interrupt (afterClass), 3 for an early teacher
        // close (interruptByTeacher), 4 for an early student close (interruptByStudent). Example:
        // a teacher choosing item 1 before endTime gets 2 and afterClass.
        boolean isAfterClass = isAfterClassroom();

        int action = 0;
        boolean isTeacher = userType == 1;
        String nativeMethod = "afterClass";
        if (isAfterClass || isInterrupt) {
            action = 2;
        } else {
            if (isTeacher) {
                action = 3;
                nativeMethod = "interruptByTeacher";
            } else {
                action = 4;
                nativeMethod = "interruptByStudent";
            }
        }

        // The teacher finishes only after the pages are saved; the student reports at once and
        // finishes.
        if (isTeacher) {
            if (isCloserooming) {
                WXApplication.getInstance().testTost("下课数据保存中……，不需要再保存");
                return;
            }
            isCloserooming = true;
            closeTeacherClassroom(action, nativeMethod);
        } else {
            normalAfterClass(action, nativeMethod);
            finish();
        }
    }

    /**
     * Sends the action, lesson id and call ids without any score images; with a null bean nothing
     * is sent. It also clears isCloserooming.
     */
    private void normalAfterClass(int action, String nativeMethod) {
        isCloserooming = false;
        if (classroomBean == null)
            return;
        AfterClassBean afterClassBean = new AfterClassBean();
        afterClassBean.setAction(action);
        afterClassBean.setLessonId(classroomBean.getLessonId());
        afterClassBean.setInformation(new ClassroomState.InformationBean(CHAT_ID, CHANNEL_ID));
        WXApplication.getInstance().callWeexHome(nativeMethod, GsonUtlis.getGson().toJson(afterClassBean));
    }

    /**
     * 关闭老师端教室，需要保存课堂乐谱
     *
     * @param action
     * @param nativeMethod
     */
    protected void closeTeacherClassroom(int action, String nativeMethod) {
        WXApplication.getInstance().testTost(action + "  " + nativeMethod);
        // When ListUtils.isEmptyAndFirst holds for the pages, nothing is rendered and the plain
        // report is sent.
        if (ListUtils.isEmptyAndFirst(netImagesInfos)) {
            normalAfterClass(action, nativeMethod);
            finish();
        } else {
            // Each page goes through saveImg, and pages whose save returns an empty path are left
            // out. A progress dialog stays up for the whole save.
            disposable = Observable.just(netImagesInfos)
                    .map(netImagesInfos -> {
                        List<LocalImagesInfo> localImagesInfos = new ArrayList<>();
                        if (netImagesInfos == null)
                            return localImagesInfos;
                        for (int i = 0; i < netImagesInfos.size(); i++) {
                            ImagesInfo netImagesInfo = netImagesInfos.get(i);
                            if (netImagesInfo != null) {
                                String localImagePath = saveImg(netImagesInfo.getId(), netImagesInfo.getImageUrl());
                                if (!TextUtils.isEmpty(localImagePath))
                                    localImagesInfos.add(new LocalImagesInfo(localImagePath, netImagesInfo.getId()));
                            }
                        }
                        return localImagesInfos;
                    })
                    .compose(applySchedulers())
                    .compose(rxLifecycleDestroy())
                    .doOnSubscribe(disposable -> showProgressDialog(R.string.text_out_saveing, false))
                    .doFinally(() -> {
                        disProgressDialog();
                        finish();
                    })
                    .subscribe(localImagesInfos -> {
                        AfterClassBean afterClassBean = new AfterClassBean();

                        List<LocalImagesInfo> screenshots = new ArrayList<>();
                        if (screenshotImages != null)
                            screenshots.addAll(screenshotImages);
                        if (localImagesInfos != null)
                            screenshots.addAll(localImagesInfos);
                        afterClassBean.setMusicScoreNote(screenshots);
                        afterClassBean.setAction(action);
                        afterClassBean.setLessonId(classroomBean.getLessonId());
                        afterClassBean.setInformation(new ClassroomState.InformationBean(CHAT_ID, CHANNEL_ID));
                        WXApplication.getInstance().callWeexHome(nativeMethod, GsonUtlis.getGson().toJson(afterClassBean));
                    }, throwable -> {
                        throwable.printStackTrace();
                        WXApplication.getInstance().showToast("保存乐谱失败");
                        normalAfterClass(action, nativeMethod);
                    });
            addDisposable("closeTeacherClassroom", disposable);
        }
    }

    /**
     * Returns the path of a JPEG of one page with its strokes drawn on it, or an empty string on
     * any failure. Picasso's get blocks until the image loads and Picasso rejects it on the main
     * thread, so this must not be called from there.
     */
    protected String saveImg(int id, String imageUrl) {
        File file = new File(Constant.DATAC_INFO_FILE);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Strokes come from two channels: the local paint channel and the remote account's
        // playback channel.
        DoodleChannel paintChannel = doodleView.paintChannel;
        DoodleChannel playbackChannel = doodleView.playbackChannelMap.get(remoteAccount);

        try {
            Bitmap bitmap = Picasso.with(WXApplication.getInstance())
                    .load(BaseStringUtils.convertImgURL(imageUrl))
                    .get();
            if (bitmap == null) {
                return "";
            }
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // The bitmap is scaled to the background view's size so stroke coordinates match what
            // was drawn on screen; a view with no size makes this throw, which returns an empty
            // path.
            Bitmap copy = Bitmap.createScaledBitmap(bitmap, doodleBgView.getWidth(), doodleBgView.getHeight(), false);
            Canvas canvas = new Canvas(copy);
            canvas.drawBitmap(copy, 0, 0, null);
            // Both channels draw only the strokes stored for this image id.
            drawLine(paintChannel, canvas, id);
            drawLine(playbackChannel, canvas, id);
            // Named from the current time in milliseconds; an existing file with that name is
            // deleted first.
            String time = "" + System.currentTimeMillis();
            File compressFile = new File(Constant.DATAC_INFO_FILE + time + ".jpg");
            if (compressFile.exists())
                compressFile.delete();

            // The output goes back to the downloaded image's own width and height.
            CompressArgs compressArgs = new CompressArgs.Builder()
                    .quality(1)
                    .width(bitmapWidth)
                    .height(bitmapHeight)
                    .autoRecycle(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            Light.getInstance().compress(copy, compressArgs, compressFile.getAbsolutePath());
            return compressFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Does nothing once the doodle view is gone.
     */
    protected void drawLine(DoodleChannel paintChannel, Canvas canvas, int id) {
        if (doodleView == null)
            return;
        doodleView.drawLine(paintChannel, canvas, id);
    }

    protected void initDoodleView(String channelName) {
        // MyPath is registered as the Path action type before init, so path actions can be built
        // from it.
        SupportActionType.getInstance().addSupportActionType(ActionTypeEnum.Path.getValue(), MyPath.class);
        doodleView.init(channelName, localAccount, null, Doodle2View.Mode.BOTH,
                this.getResources().getColor(R.color.color_red), this, this
        );
        doodleView.setPaintSize(3);
        doodleView.setPaintType(ActionTypeEnum.Path.getValue());
        // Stroke colour tells the sides apart: red for userType 1, blue otherwise.
        doodleView.setPaintColor(this.getResources().getColor(userType == 1 ? R.color.color_red : R.color.color_blue));

        // Delayed so the background view is likely laid out and flipToImage can load the image.
        doodleView.postDelayed(() -> flipToImage(1), 200);
    }

    protected void reDoodleView(String lessonId) {
        doodleView.reInit(lessonId, null, this);
    }

    protected void undo() {
        if (doodleView == null)
            return;
        doodleView.paintBack();
    }

    protected void clearDoodle() {
        if (doodleView == null)
            return;
        doodleView.clear();
    }

    /**
     * Applies a page change from the peer: it shows the page, tells the doodle view which image id
     * it now belongs to, and posts the page text to the UI thread.
     */
    @Override
    public void onFlipPage(Transaction transaction) {
        int newIndex = transaction.getCurrentPageNum();
        flipToImage(newIndex);
        ImagesInfo imagesInfo = getImagesInfoByIndex(newIndex);
        if (imagesInfo != null) {
            doodleView.onRefreshFlipData(imagesInfo.getId(), newIndex);
        }
        runOnUiThread(() -> updatePageText(newIndex, TOTAL_PAGE_COUNT));
    }

    /**
     * Increments first, then checks. Example: on page 5 of 5 the index becomes 6, a toast shows,
     * and it goes back to 5 with nothing sent. Otherwise the peer is told before the page is shown
     * locally.
     */
    protected void flipRight() {
        if (doodleView == null)
            return;
        currentPageIndex = ++currentPageIndex;
        if (currentPageIndex > TOTAL_PAGE_COUNT) {
            showToast(R.string.text_end_page);
            currentPageIndex = TOTAL_PAGE_COUNT;
            return;
        }

        ImagesInfo imagesInfo = getImagesInfoByIndex(currentPageIndex);
        if (imagesInfo == null) {
            return;
        }
        doodleView.sendFlipData(imagesInfo.getId(), currentPageIndex, TOTAL_PAGE_COUNT, 1);
        flipToImage(currentPageIndex);
    }

    /**
     * Mirror of flipRight: going below page 1 shows a toast and stays on 1.
     */
    protected void flipLeft() {
        if (doodleView == null)
            return;
        currentPageIndex = --currentPageIndex;
        if (currentPageIndex < 1) {
            showToast(R.string.text_first_page);
            currentPageIndex = 1;
            return;
        }

        ImagesInfo imagesInfo = getImagesInfoByIndex(currentPageIndex);
        if (imagesInfo == null) {
            return;
        }
        doodleView.sendFlipData(imagesInfo.getId(), currentPageIndex, TOTAL_PAGE_COUNT, 1);
        flipToImage(currentPageIndex);
    }

    /**
     * Out-of-range pages are ignored, so the netImagesInfos.get(newIndex - 1) below is always in
     * range.
     */
    protected void flipToImage(int newIndex) {
        if (newIndex < 1 || newIndex > TOTAL_PAGE_COUNT) {
            return;
        }
        currentPageIndex = newIndex;

        ImagesInfo imagesInfo = getImagesInfoByIndex(currentPageIndex);
        if (imagesInfo == null) {
            return;
        }

        // The doodle image id is set even when the background cannot load yet, so new strokes
        // belong to the right page.
        doodleView.setImageId(imagesInfo.getId());
        if (doodleBgView.getWidth() <= 0 || doodleBgView.getHeight() <= 0) {
            return;
        }
        // Posted because callers such as onFlipPage may not be on the UI thread.
        runOnUiThread(() -> {
            Picasso.with(WXApplication.getInstance())
                    .load(BaseStringUtils.convertImgURL(netImagesInfos.get(newIndex - 1).getImageUrl()))
                    .resize(doodleBgView.getWidth(), doodleBgView.getHeight())
                    .into(doodleBgView);
            updatePageText(newIndex, TOTAL_PAGE_COUNT);
        });
    }

    protected void updatePageText(int currentPageIndex, int totalPageCount) {
        tvPage.setText(BaseStringUtils.formatString(R.string.text_page_format, currentPageIndex, totalPageCount));
    }

    /**
     * Shows the doodle board, hides all video frames and unbinds any bound renderer.
     */
    protected void watchVoiceMode() {
        Logger.i("watchVoiceMode");
        updateModeImage();
        resetRenderMap();

        clToolbar.setVisibility(View.VISIBLE);
        doodleBgView.setVisibility(View.VISIBLE);
        doodleView.setVisibility(View.VISIBLE);
        doodleView.onResume();

        flSmallVideoLayout.setVisibility(View.GONE);
        largeVideoLayout.setVisibility(View.GONE);
        ivLargeMirror.setVisibility(View.GONE);

        studentVideo.setVisibility(View.INVISIBLE);
        tvClose.setVisibility(View.GONE);
        tvStudentTime.setVisibility(View.GONE);
        tvMute.setVisibility(View.GONE);
        ivMirror.setVisibility(View.GONE);
        changeDoodleView(R.id.cl_toolbar);

    }

    /**
     * Shows one video beside the board. A userType 0 device previews its own camera (renderMap key
     * 1), and the teacher shows the remote stream (key 0). The tag reset means the next mirror
     * click turns mirroring on.
     */
    protected void watchStudentMode() {
        Logger.i("watchStudentMode");
        updateModeImage();
        clToolbar.setVisibility(View.GONE);
        doodleView.setVisibility(View.VISIBLE);
        doodleView.onResume();
        doodleBgView.setVisibility(View.VISIBLE);

        flSmallVideoLayout.setVisibility(View.GONE);
        largeVideoLayout.setVisibility(View.GONE);
        ivLargeMirror.setVisibility(View.GONE);

        studentVideo.setVisibility(View.VISIBLE);
        tvClose.setVisibility(View.VISIBLE);
        tvStudentTime.setVisibility(View.VISIBLE);
        tvMute.setVisibility(View.VISIBLE);
        ivMirror.setVisibility(View.VISIBLE);
        changeDoodleView(R.id.cl_video);

        if (smallRender == null)
            smallRender = new AVChatSurfaceViewRenderer(this);
        smallRender.setTag(false);
        resetRenderMap();
        try {
            // Any SDK or view exception is printed and the mode stays half set up.
            if (userType == 0) {
                AVChatManager.getInstance().setupLocalVideoRender(smallRender, false, 1);
                AVChatManager.getInstance().startVideoPreview();
                renderMap.put(1, localAccount);
            } else {
                AVChatManager.getInstance().setupRemoteVideoRender(remoteAccount, smallRender, isRemoteMirror, 1);
                renderMap.put(0, remoteAccount);
            }
            addIntoVideoLayout(studentVideoLayout, smallRender, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the board, puts the remote stream in the large frame and the local preview in the
     * small frame on top. updateModeImage disables painting, undo and screenshot here.
     */
    protected void watchTwoSideMode() {
        Logger.i("watchTwoSideMode");
        updateModeImage();
        clToolbar.setVisibility(View.VISIBLE);
        flSmallVideoLayout.setVisibility(View.VISIBLE);
        doodleView.setVisibility(View.GONE);
        doodleBgView.setVisibility(View.GONE);

        studentVideo.setVisibility(View.INVISIBLE);
        tvClose.setVisibility(View.GONE);
        tvStudentTime.setVisibility(View.GONE);
        tvMute.setVisibility(View.GONE);
        ivMirror.setVisibility(View.GONE);
        changeDoodleView(R.id.cl_toolbar);
        // Old bindings are cleared before the two new renderers are attached.
        resetRenderMap();
        try {
            if (largeRender == null)
                largeRender = new AVChatSurfaceViewRenderer(this);
            largeRender.setTag(false);
            AVChatManager.getInstance().setupRemoteVideoRender(remoteAccount, largeRender, isRemoteMirror, 1);
            addIntoVideoLayout(largeVideoLayout, largeRender, false);
            ivLargeMirror.setVisibility(View.VISIBLE);
            largeAccount = remoteAccount;
            renderMap.put(0, largeAccount);

            if (smallRender == null) {
                smallRender = new AVChatSurfaceViewRenderer(this);
            }
            smallRender.setTag(false);
            AVChatManager.getInstance().setupLocalVideoRender(smallRender, false, 1);
            AVChatManager.getInstance().startVideoPreview();
            addIntoVideoLayout(smallVideoLayout, smallRender, true);
            smallVideoLayout.bringToFront();
            smallAccount = localAccount;
            renderMap.put(1, smallAccount);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The paint, undo and screenshot buttons are enabled in every mode except two-side.
     */
    protected void updateModeImage() {
        UiUtils.viewsEnabled(currentVideoMode != TWO_SIDE_MODE, menuPaint, menuUndo, menuScreenshot);
    }

    /**
     * Unbinds each account in renderMap by passing a null renderer and clears its entry, so a
     * second call does nothing.
     */
    protected void resetRenderMap() {
        if (!TextUtils.isEmpty(renderMap.get(0))) {
            AVChatManager.getInstance().setupRemoteVideoRender(renderMap.get(0), null, false, 1);
            renderMap.put(0, null);
        }
        if (!TextUtils.isEmpty(renderMap.get(1))) {
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 1);
            renderMap.put(1, null);
        }
    }

    /**
     * Asks the host, through callWeexHome, for the lesson info of this lessonId.
     */
    @Override
    public void onSyncPaint() {
        if (classroomBean == null)
            return;
        WXApplication.getInstance().testTost("onSyncPaint 收到 重新加载指令 " + classroomBean.getLessonId());
        WXApplication.getInstance().callWeexHome("getLessonInfo", classroomBean.getLessonId() + "");
    }

    /**
     * Does nothing until avChatData is set; success, failure and exception are only logged.
     */
    protected void sendAVChartControlCommand(byte command) {
        if (avChatData == null)
            return;
        AVChatManager.getInstance().sendControlCommand(avChatData.getChatId(), command, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Logger.i("send video on command:" + command);
            }

            @Override
            public void onFailed(int i) {
                Logger.i("send video on command" + command + ", failed code:" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                Logger.i("send video on command onException");
            }
        });
    }

    /**
     * account1 ends up in the large frame. Called from a tap as (smallAccount, largeAccount):
     * account1 equals smallAccount, so its stream goes to largeRender and the other account's
     * stream goes to smallRender.
     */
    protected void switchRender(String account1, String account2) {
        resetUserRender(account1, account2);
        AVChatSurfaceViewRenderer renderLargeBak;
        AVChatSurfaceViewRenderer renderSmallBak;
        // Picks the renderers by which account is currently small, so the pair swaps frames.
        if (account1.equals(smallAccount)) {
            renderLargeBak = largeRender;
            renderSmallBak = smallRender;
        } else {
            renderLargeBak = smallRender;
            renderSmallBak = largeRender;
        }
        // 设置渲染view
        if (account1.equals(localAccount)) {
            AVChatManager.getInstance().setupLocalVideoRender(renderLargeBak, false, 1);
            renderMap.put(1, account1);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account1, renderLargeBak, isRemoteMirror, 1);
            renderMap.put(0, account1);
        }
        if (account2.equals(localAccount)) {
            AVChatManager.getInstance().setupLocalVideoRender(renderSmallBak, false, 1);
            renderMap.put(1, account2);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account2, renderSmallBak, isRemoteMirror, 1);
            renderMap.put(0, account2);
        }


    }

    /**
     * The parameter names hide the fields: each argument is compared with this.localAccount to
     * choose a local or remote unbind, and both renderMap keys are cleared first.
     */
    protected void resetUserRender(String localAccount, String remoteAccount) {
        renderMap.put(0, null);
        renderMap.put(1, null);
        if (TextUtils.equals(localAccount, this.localAccount)) {
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 1);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(localAccount, null, true, 1);
        }
        if (TextUtils.equals(remoteAccount, this.localAccount)) {
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 1);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(remoteAccount, null, true, 1);
        }
    }

    /**
     * Moves the surface into layout and shows the layout.
     */
    protected void addIntoVideoLayout(ViewGroup layout, SurfaceView surfaceView, boolean onTop) {
        // A view can have only one parent, so the surface leaves its old frame before addView.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }

        layout.addView(surfaceView);

        // true lets the small surface draw above the large one where they overlap.
        surfaceView.setZOrderMediaOverlay(onTop);
        layout.setVisibility(View.VISIBLE);
        // The large frame's size is known only after layout, so the surface size is set in a post.
        if (layout.getId() == R.id.large_video_layout) {
            largeVideoLayout.post(() -> {
                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                layoutParams.width = layout.getWidth();
                layoutParams.height = layout.getHeight();
                surfaceView.setLayoutParams(layoutParams);
            });
        }
    }


    /**
     * Centres the popup's triangle under dest. Example: parent at x 100, dest at x 400 and 120
     * wide, arrow 20 wide: 300 + 60 - 10 = 350.
     */
    protected void autoAdjustArrowPos(View parent, View dest) {
        View arrowView = parent.findViewById(R.id.triangleView);
        int[] location1 = new int[2];
        parent.getLocationOnScreen(location1);
        int x1 = location1[0];
        dest.getLocationOnScreen(location1);
        int x2 = location1[0] - x1;
        int leftMargin = x2 + dest.getWidth() / 2 - arrowView.getWidth() / 2;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
        // Called on every layout of the popup, so only a changed margin asks for another one.
        if (layoutParams.leftMargin != leftMargin) {
            layoutParams.leftMargin = leftMargin;
            arrowView.setLayoutParams(layoutParams);
        }
    }

    protected void disModePopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * True with no bean, or once the clock reaches endTime. endTime stays 0 until startClassTime
     * runs, so this is true before that.
     */
    protected boolean isAfterClassroom() {
        if (classroomBean == null)
            return true;
        return !(System.currentTimeMillis() / 1000 < endTime);
    }

    /**
     * Deletes the folder where saveImg writes its files; errors are printed.
     */
    protected void deleFileCache() {
        removeDisposable("deleFileCache");
        disposable = Observable.create((emitter) -> {
            try {
                FilesUtils.deleteFile(new File(Constant.DATAC_INFO_FILE));
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
            emitter.onComplete();
        })
                .compose(applySchedulers())
                .compose(rxLifecycleDestroy())
                .subscribe((integer) -> {
                }, Throwable::printStackTrace);
        addDisposed("deleFileCache", disposable);
    }

    /**
     * Item 0 closes normally; item 1 closes with isInterrupt true, which always reports action 2.
     */
    protected void showTeacherLogoutDialog() {
        dismissCommonDialog();
        commonDialog = new MaterialDialog.Builder(this)
                .items(R.array.teacher_items)
                .itemsCallback((dialog, itemView, position, text) -> {
                    if (position == 0)
                        closeClassroom();
                    else if (position == 1)
                        closeClassroom(true);
                    dismissCommonDialog();
                })
                .canceledOnTouchOutside(false)
                .build();
        if (!isFinishing())
            commonDialog.show();
    }

    /**
     * Only the positive button closes the class; the negative button just dismisses.
     */
    protected void showStudentLogoutDialog() {
        dismissCommonDialog();
        commonDialog = new MaterialDialog.Builder(this)
                .title(R.string.logout_student).content(R.string.logout_student_q)
                .positiveText(R.string.text_ok).positiveColor(getResources().getColor(R.color.color_blue))
                .negativeColor(getResources().getColor(R.color.color_blue))
                .negativeText(R.string.text_cancel)
                .onPositive((dialog, which) -> {
                    closeClassroom();
                }).onNegative((dialog, which) -> dismissCommonDialog())
                .canceledOnTouchOutside(false)
                .build();
        if (!isFinishing())
            commonDialog.show();
    }

    private void disUploadDialog() {
        if (uploadDialog != null)
            uploadDialog.dismiss();
    }

    /**
     * Sheet at the bottom with two choices; each opens UploadPageActivity for this lesson, with
     * method 1 or 2.
     */
    protected void showUploadDialog() {
        disUploadDialog();
        uploadDialog = new Dialog(this, R.style.dialog_style);
        uploadDialog.setContentView(R.layout.dialog_upload);
        Window window = uploadDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvMusic = (TextView) uploadDialog.getWindow().findViewById(R.id.tv_music);
        TextView tvCustom = (TextView) uploadDialog.getWindow().findViewById(R.id.tv_custom);
        tvMusic.setOnClickListener((v) -> {
            disUploadDialog();
            Intent intent = new Intent();
            intent.putExtra("lessonId", classroomBean.getLessonId());
            intent.putExtra("method", 1);
            startActivity(intent, UploadPageActivity.class);
        });
        tvCustom.setOnClickListener((v) -> {
            disUploadDialog();
            Intent intent = new Intent();
            intent.putExtra("lessonId", classroomBean.getLessonId());
            intent.putExtra("method", 2);
            startActivity(intent, UploadPageActivity.class);
        });
        if (!isFinishing())
            uploadDialog.show();
    }

    /**
     * Ticks from 0 once a second with the call button disabled. The first tick above 40, tick 41,
     * ends the round, so 41 is added to waitTime.
     */
    protected void startWaitTime() {
        removeDisposable(WAIT_TIME_TAG);
        tvClassTime.setVisibility(View.VISIBLE);
        tvCallStudent.setEnabled(false);
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(applySchedulers())
                .subscribe((seconds) -> {
                    refreshwaitTime(seconds.intValue());
                    if (seconds > 40)
                        stopWaitTime();
                }, Throwable::printStackTrace);
        addDisposed(WAIT_TIME_TAG, disposable);
    }

    /**
     * Adds this round to the running total and enables the call button again.
     */
    protected void stopWaitTime() {
        disProgressDialog();
        waitTime += curWaitTime;
        tvCallStudent.setEnabled(true);
        removeDisposable(WAIT_TIME_TAG);
    }

    /**
     * The class start is stored under "<lessonId>_start", so reopening the same lesson keeps the
     * original timing, and the first call stores the current time.
     */
    protected void startClassTime() {
        removeDisposable(CLASS_TIME_TAG);
        tvClassTime.setVisibility(View.VISIBLE);
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        classDuration = classroomBean.getEndTime() - classroomBean.getStartTime();
        WXApplication.getInstance().testTost("Duration:" + classDuration);
        int starttime = WXApplication.get(classroomBean.getLessonId() + "_start", -1);
        if (starttime == -1) {
            endTime = nowTime + classDuration;
            starttime = nowTime;
            WXApplication.set(classroomBean.getLessonId() + "_start", nowTime);
        }
        // Example: start 1000, duration 2700, now 1900: endTime 3700 and curDuration 900.
        endTime = starttime + classDuration;
        curDuration = nowTime - starttime;
        if (curDuration <= 0) curDuration = 0;
        if (curDuration >= classDuration) curDuration = classDuration;
        // When no class time is left, it shows the full length and goes straight to the countdown.
        if ((classDuration - curDuration) <= 0) {
            refreshClassTime(-1);
            startDownClassTime();
            return;
        }
        // Emits classDuration - curDuration ticks, 1800 in the example, showing 900 up to 2699; on
        // completion it shows the full time and starts the countdown.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(classDuration - curDuration)
                .compose(applySchedulers())
                .doFinally(() -> refreshClassTime(-1))
                .subscribe((seconds) -> refreshClassTime(curDuration + seconds.intValue()), Throwable::printStackTrace, () -> {
                    refreshClassTime(-1);
                    startDownClassTime();
                });
        addDisposed(CLASS_TIME_TAG, disposable);
    }

    private void startDownClassTime() {
        removeDisposable(CLASS_DOWN_TIME_TAG);
        tvDownTime.setVisibility(View.VISIBLE);
        // 300 ticks show 300 down to 1, then the class closes itself through closeClassroom.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(DOWN_TIME)
                .compose(applySchedulers())
                .subscribe((seconds) -> {
                    refreshDownTime(DOWN_TIME - seconds.intValue());
                }, Throwable::printStackTrace, () -> {
                    closeClassroom();
                });
        addDisposed(CLASS_DOWN_TIME_TAG, disposable);
    }

    /**
     * Takes a 1-based page and clamps it into the list. Example: with 5 pages, 0 gives the first
     * and 99 gives the last; a null or empty list gives null.
     */
    private ImagesInfo getImagesInfoByIndex(int newIndex) {
        newIndex = newIndex - 1;
        if (netImagesInfos == null || netImagesInfos.size() <= 0) {
            return null;
        }
        if (newIndex < 0) {
            newIndex = 0;
        }
        if (newIndex >= netImagesInfos.size()) {
            newIndex = netImagesInfos.size() - 1;
        }
        return netImagesInfos.get(newIndex);
    }

    /**
     * Only a Boolean tag counts; anything else reads as not mirrored.
     */
    private boolean getIsMirrorByTag(View v) {
        if (v == null || v.getTag() == null) {
            return false;
        }
        Object tag = v.getTag();
        if (tag instanceof Boolean) {
            return (boolean) tag;
        }
        return false;
    }


}
