/*
 * Transparent TextureView that lets the local user draw strokes and replays strokes received from
 * other accounts, all on one canvas. Touch events become normalized START/MOVE/END transactions:
 * each is sent through the TransactionManager, saved per account and per page in userDataMap, and
 * drawn into paintChannel. Incoming batches arrive through onTransaction and are drawn into one
 * DoodleChannel per account, while control transactions trigger undo, clear, sync or page flips.
 * Every redraw locks the canvas, wipes it, repaints the current page (imageId) of every channel,
 * then adds the newest segment. init(...) must run before touch or sync calls, because it creates
 * the manager and, in PAINT or BOTH mode, the local channel.
 */
package com.evvatec.musictraining.netease.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.TextureView;

import com.evvatec.musictraining.WXApplication;
import com.evvatec.musictraining.netease.doodle.action.Action;
import com.evvatec.musictraining.netease.doodle.action.XPath;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Doodle2View extends TextureView implements TextureView.SurfaceTextureListener, TransactionObserver {

    private final String TAG = "DoodleView";

    // 涂鸦通道
    public DoodleChannel paintChannel;
    private String sessionId;
    private String curAccount;
    // 播放通道
    public Map<String, DoodleChannel> playbackChannelMap = new HashMap<>();


    // 画笔属性
    private int paintSize;
    private int paintColor = Color.BLACK; // -16777216
    private int paintType;
    /**
     * Divisors and multipliers between view pixels and stored fractions; onLayout and
     * onSurfaceTextureSizeChanged replace them with the view width and height.
     */
    private float xZoom = 4;
    private float yZoom = 5;

    /**
     * Last accepted touch point in view pixels; isNewPoint uses it to filter jitter, and
     * onPaintActionEnd sends it instead of the up position.
     */
    private float lastX = 0f;
    private float lastY = 0f;

    // 事务管理器
    private TransactionManager transactionManager;
    /**
     * When false, onTouchEvent swallows every touch without drawing.
     */
    private boolean enableView = true;

    /**
     * Read by onTransaction to decide whether a self-sync can lock the canvas now or must be
     * retried 50 ms later.
     */
    private boolean isSurfaceViewCreated = false; // 是否 SurfaceViewCreated
    private boolean isSyncAlready = false; // 之前没有同步过数据

    public enum Mode {
        PAINT,       // 涂鸦
        PLAYBACK,    // 播放
        BOTH         // 涂鸦 + 播放
    }

    /**
     * Volatile, so a value set by sendFlipData or onRefreshFlipData is seen by whichever thread
     * next sends a stroke.
     */
    private volatile int pageIndex = 1;
    /**
     * Page key for strokes: channels are drawn, cleared and undone by it, and userDataMap is keyed
     * by it.
     */
    private int imageId;

    public int getPageIndex(){
        return pageIndex;
    }

    public int getImageId(){
        return imageId;
    }

    /**
     * account -> (page key -> ordered transactions); key 0 also holds that account's single FLIP
     * record. sendSyncData replays this structure to peers.
     */
    private Map<String, SparseArray<List<Transaction>>> userDataMap = new HashMap<>();

    private FlipListener flipListener;




    public Doodle2View(Context context) {
        this(context, null);
    }

    public Doodle2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Doodle2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Doodle2View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Non-opaque, so content behind the view shows through wherever drawHistoryActions clears
        // to transparent.
        setOpaque(false);// 透明
        setSurfaceTextureListener(this);
    }

    // 视图大小重置时，涂鸦板数据比例一致
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stored coordinates are fractions of the view size: on a 1000x800 view, a touch at (250,
        // 400) is stored as (0.25, 0.5), and a 500x400 view maps it back to (125, 200).
        xZoom = getWidth();
        yZoom = getHeight();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        isSurfaceViewCreated = true;

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        xZoom = width;
        yZoom = height;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        isSurfaceViewCreated = false;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * 初始化
     * @param sessionId 会话id or 随机buf id
     * @param account 自己的account
     * @param mode 观察模式
     */
    public void init(String sessionId, String account,  String uid, Mode mode, int paintColor, Context content, FlipListener flipListener) {
        TransactionCenter.getInstance().setDoodleViewInited(true);
        this.sessionId = sessionId;
        this.curAccount = account;
        this.flipListener = flipListener;
        transactionManager = new TransactionManager(sessionId, uid, content);

        // 初始化画笔属性
        this.paintColor = paintColor;

        if (mode == Mode.PAINT || mode == Mode.BOTH) {
            // 初始化画笔
            paintChannel = new DoodleChannel();
            paintChannel.setColor(paintColor);
        }
        if (mode == Mode.PLAYBACK || mode == Mode.BOTH) {
            transactionManager.registerTransactionObserver(this);
        }

        clearAll();
    }

    /**
     * Replaces only the transport. The old manager is ended first, and the new one is always
     * registered as observer whatever the initial mode; channels and saved data stay untouched.
     */
    public void reInit(String sessionId,String uid, Context content){
        if(transactionManager != null){
            transactionManager.end();
        }
        transactionManager = new TransactionManager(sessionId, uid, content);
        transactionManager.registerTransactionObserver(this);
    }

    /**
     * Waits 50 ms on the main looper before locking the canvas, then repaints the current page
     * from the channels.
     */
    public void onResume() {
        Handler h = new Handler(this.getContext().getMainLooper());
        h.postDelayed(() -> {
            Canvas canvas = lockCanvas();
            if (canvas == null) {
                unlockCanvasAndPost(canvas);
                return;
            }
            try {
                drawHistoryActions(canvas);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                unlockCanvasAndPost(canvas);
            }
        }, 50);

    }

    /**
     * Clears the TransactionCenter flag set in init so other code sees the view as inactive.
     */
    public void end() {
        Logger.i("DoodleView end");
        if (transactionManager != null) {
            transactionManager.end();
        }
        TransactionCenter.getInstance().setDoodleViewInited(false);
    }

    // 设置涂鸦颜色
    public void setPaintColor(int color) {
        // Alpha is forced to opaque. Throws if init ran in PLAYBACK mode, because paintChannel is
        // then null.
        paintChannel.setColor(convertRGBToARGB(color));
    }

    // 设置播放进度中涂鸦画笔的颜色
    public void setPlaybackColor(DoodleChannel channel, int color) {
        channel.setColor(convertRGBToARGB(color));
    }

    // 设置画笔大小
    public void setPaintSize(int size) {
        // Non-positive sizes are ignored. Playback channels keep the size they were created with;
        // only channels created later pick up the new value.
        if (size <= 0) return;

        if (paintChannel != null) {
            paintChannel.paintSize = size;
        }
        this.paintSize = size;
    }

    // 设置画笔类型
    public void setPaintType(int type) {
        if (paintChannel != null) {
            paintChannel.setType(type);
        }
        this.paintType = type;
    }

    // 获取画笔的撤销状态
    public boolean paintBack() {
        if (paintChannel == null) return false;

        // The revoke is broadcast even when nothing was undone locally, and the return value
        // reports only the local result.
        boolean cnt = back(curAccount, true);
        transactionManager.sendRevokeTransaction();
        return cnt;
    }

    // 画笔清空
    public void clear() {
        // Wipes the current page for every account locally, then asks peers to do the same; they
        // answer with a clear-ack, which clears again here.
        clearAllByPage();
        // 让正在同步的人清空
        transactionManager.sendClearSelfTransaction();
    }

    // 自己准备开始同步其他该客户端数据到本地
    public void sendSyncPrepare() {
        transactionManager.sendSyncPrepareTransaction();
    }

    // 要求其他在线人员同步数据给自己
    public void sendReloadData() {
        transactionManager.sendReloadDataTransaction();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableView) return true;
        // getAction() is unmasked, so secondary-pointer events carry an index and match no case;
        // they fall through and are consumed without drawing.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL) {
            return false;
        }
        // 获取触摸的在视图中的点
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onPaintActionStart(x, y);
                break;
            case MotionEvent.ACTION_UP:
                onPaintActionEnd(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onPaintActionMove(x, y);
                break;
        }
        return true;
    }


    /**
     * 画笔从按下开始
     *
     * @param x 按下的x坐标
     * @param y 按下的y坐标
     */
    private void onPaintActionStart(float x, float y) {
        if (paintChannel == null) return;
        onActionStart(x, y);
        // Coordinates are divided by the view size before sending and saving.
        transactionManager.sendStartTransaction(x / xZoom, y / yZoom, paintChannel.paintColor, pageIndex, imageId);
        // The START is saved under imageId, the same key drawLine and back use, so the stroke
        // belongs to the page shown at touch-down.
        saveUserData(curAccount, new Transaction(Transaction.START, x / xZoom, y / yZoom, paintChannel.paintColor, pageIndex, imageId), imageId, false, false, false);
    }

    /**
     * 画笔移动
     *
     * @param x 移动后的x坐标
     * @param y 移动后的y坐标
     */
    private void onPaintActionMove(float x, float y) {
        if (paintChannel == null) return;
        // Points within engThreshold of the previous one are dropped before drawing, sending or
        // saving.
        if (!isNewPoint(x, y)) {
            return;
        }
        onActionMove(x, y);
        transactionManager.sendMoveTransaction(x / xZoom, y / yZoom, paintChannel.paintColor, pageIndex, imageId);
        saveUserData(curAccount, new Transaction(Transaction.MOVE, x / xZoom, y / yZoom, paintChannel.paintColor, pageIndex, imageId), imageId, false, false, false);
    }

    private void onPaintActionEnd(float x, float y) {
        if (paintChannel == null) return;
        // The finished path is committed to the channel first, so later redraws include it from
        // the saved list rather than from channel.action.
        onActionEnd(imageId);
        transactionManager.sendEndTransaction(lastX / xZoom, lastY / yZoom, paintChannel.paintColor, pageIndex, imageId);
        saveUserData(curAccount, new Transaction(Transaction.END, lastX / xZoom, lastY / yZoom, paintChannel.paintColor, pageIndex, imageId), imageId, false, false, false);
    }

    // 接收到一列账号的数据的renderer
    @Override
    public void onTransaction(String account, List<Transaction> transactionList) {
        // A sync batch whose first entry carries the local account as uid is this client's own
        // earlier work coming back. It is drawn into paintChannel instead of a playback channel,
        // and if the surface is not ready yet, drawing is deferred 50 ms.
        if (transactionList.size() > 0 && transactionList.get(0).isSync() && transactionList.get(0).getUid().equals(curAccount)) {
            if (!isSurfaceViewCreated) { //解决 首次进入房间显示同步数据（必须等surface初始化完毕再锁定）
                postDelayed(() -> onSyncMyTransactionsDraw(transactionList), 50);
            } else {
                onSyncMyTransactionsDraw(transactionList);
            }
            isSyncAlready = true;
            return;
        }

        DoodleChannel channel = initPlaybackChannel(account);
        List<Transaction> paintList = new ArrayList<>(transactionList.size());
        // Paint steps are batched and flushed before each control transaction, so ordering holds.
        // For [START, MOVE, REVOKE, START], the first two are drawn, then the undo runs, and the
        // final START is drawn after the loop.
        for (Transaction transaction : transactionList) {
            if (transaction == null) continue;

            if (transaction.isPaint()) {
                paintList.add(transaction);
            } else {
                onMultiTransactionsDraw(channel, account, paintList);
                paintList.clear();
                if (transaction.isRevoke()) {
                    back(account, false);
                } else if (transaction.isClearSelf()) { // 对方请求清空
                    clearAllByPage();
                    transactionManager.sendClearAckTransaction();
                } else if (transaction.isClearAck()) { // 对方回复自己清空
                    clearAllByPage();
                } else if (transaction.isSyncRequest()) { // 开始同步数据给对方
                    sendSyncData(account);
                } else if (transaction.isSyncPrepare()) { // 清空准备同步数据
                    // A peer is about to resend everything, so the whole board and all saved data
                    // are wiped first and the prepare is acknowledged.
                    clearAll();
                    transactionManager.sendSyncPrepareAckTransaction();
                } else if (transaction.isFlip()) { // 收到翻页数据
                    WXApplication.getInstance().testTost("收到翻页："+transaction.getCurrentPageNum()+"  "+transaction.getImageId());
                    Logger.i("Receive Flip Data onTransaction");
                    flipListener.onFlipPage(transaction);
                }
            }
        }

        if (paintList.size() > 0) {
            onMultiTransactionsDraw(channel, account, paintList);
            paintList.clear();
        }
    }

    /**
     * Reuses the account's channel or creates one with the current local size and type; channels
     * are never removed from the map here.
     */
    private DoodleChannel initPlaybackChannel(String account) {
        DoodleChannel channel = null;
        if (playbackChannelMap.get(account) == null) {
            channel = new DoodleChannel();
            channel.paintSize = paintSize;
            channel.setType(paintType);
            playbackChannelMap.put(account, channel);
        } else {
            channel = playbackChannelMap.get(account);
        }
        return channel;
    }

    private void onActionStart(float x, float y) {

        DoodleChannel channel = paintChannel;
        if (channel == null) return;

        lastX = x;
        lastY = y;
        // draw start
        Canvas c = null;
        c = this.lockCanvas();
        // Each frame starts from a wiped canvas with all finished strokes, then draws the new
        // path's first point on top.
        drawHistoryActions(c);
        // The path stores fractions; drawMe receives xZoom and yZoom to map them back to pixels.
        channel.action = new XPath(x / xZoom, y / yZoom, channel.paintColor, channel.paintSize);
        channel.action.drawMe(c, xZoom, yZoom);
        if (c != null) {
            unlockCanvasAndPost(c);
        }
        // draw end
    }

    private void onActionMove(float x, float y) {

        DoodleChannel channel = paintChannel;
        if (channel == null) return;

        // draw start
        Canvas c = null;
        c = this.lockCanvas();
        drawHistoryActions(c);
        // A MOVE without an open path, for example after a clear in mid-stroke, starts a new
        // stroke first; that also sends and saves a START.
        if (channel.action == null) {
            onPaintActionStart(x, y);
        }
        channel.action.onMove(x / xZoom, y / yZoom);
        channel.action.drawMe(c, xZoom, yZoom);

        if (c != null) {
            unlockCanvasAndPost(c);
        }
        // draw end
    }

    private void onActionEnd(int imageId) {
        DoodleChannel channel = paintChannel;
        if (channel == null) return;

        if (channel.action == null) return;
        channel.addAction(channel.action,imageId);
        channel.action = null;
    }

    // 同步自己的数据完成
    private void onSyncMyTransactionsDraw(List<Transaction> transactionList) {
        // Replayed strokes carry their own colours, so the user's colour is saved here and
        // restored after the loop.
        int backupPaintColor = paintChannel.paintColor;
        Canvas c = lockCanvas();

        for (Transaction transaction : transactionList) {
            // They are saved again too: the sync-prepare before them wiped the saved data.
            if (transaction.isPaint())
                saveUserData(curAccount, transaction, transaction.getImageId(), false, false, false);
            switch (transaction.getStep()) {
                case Transaction.START: {
                    paintChannel.paintColor = convertRGBToARGB(transaction.getRgb());
                    // Converts the stored fraction back to pixels so a following local MOVE is
                    // compared against the right point.
                    lastX = transaction.getX() * xZoom;
                    lastY = transaction.getY() * yZoom;

                    paintChannel.action = new XPath(transaction.getX(), transaction.getY(), paintChannel.paintColor, paintChannel.paintSize);
                    paintChannel.action.drawMe(c, xZoom, yZoom);
                    break;
                }

                case Transaction.MOVE: {
                    if (paintChannel.action == null) {
                        onPaintActionStart(transaction.getX() * xZoom, transaction.getY() * yZoom);
                    }
                    paintChannel.action.onMove(transaction.getX(), transaction.getY());
                    paintChannel.action.drawMe(c, xZoom, yZoom);
                    break;
                }
                case Transaction.END: {
                    onActionEnd(transaction.getImageId());
                    break;
                }
            }
        }
        // The full repaint after the loop wipes the incremental drawing and redraws every
        // committed stroke of the current page.
        drawHistoryActions(c);

        paintChannel.paintColor = backupPaintColor;
        if (c != null) unlockCanvasAndPost(c);
    }

    // 收到别人发过来的一批数据
    private void onMultiTransactionsDraw(DoodleChannel channel, String account, List<Transaction> transactionList) {
        if (transactionList == null || transactionList.size() == 0 || channel == null) {
            return;
        }

        Canvas c = this.lockCanvas();
        drawHistoryActions(c);

        drawCurrentData(channel, account, transactionList, c);

        if (c != null) {
            unlockCanvasAndPost(c);
        }
    }

    /**
     * 画当前页的这批数据
     *
     * @param channel         当前通道
     * @param account         画的这些数据的account
     * @param transactionList 数据
     * @param c               canvas
     */
    private void drawCurrentData(DoodleChannel channel, String account, List<Transaction> transactionList, Canvas c) {
        for (Transaction transaction : transactionList) {
            switch (transaction.getStep()) {
                // 开始
                case Transaction.START:
                    // A START while a path is still open commits the old path first, so a lost END
                    // never loses a stroke; it is filed under the new START's page key.
                    if (channel.action != null) {
                        channel.addAction(channel.action,transaction.getImageId());
                    }
                    saveUserData(account, transaction, transaction.getImageId(), false, false, false);
                    // The remote colour is forced opaque before the new path is built, so the path
                    // takes this stroke's colour.
                    setPlaybackColor(channel, transaction.getRgb());
                    channel.action = new XPath(transaction.getX(), transaction.getY(), channel.paintColor, channel.paintSize);
                    channel.action.onStart(c);
                    channel.action.drawMe(c, xZoom, yZoom);   // draw
                    break;
                // 更改坐标
                case Transaction.MOVE:
                    saveUserData(account, transaction, transaction.getImageId(), false, false, false);
                    // A MOVE or END with no open path is still saved but not drawn.
                    if (channel.action != null) {
                        channel.action.onMove(transaction.getX(), transaction.getY());
                        channel.action.drawMe(c, xZoom, yZoom);        // draw
                    }
                    break;
                // 一条线结束
                case Transaction.END:
                    saveUserData(account, transaction, transaction.getImageId(), false, false, false);
                    if (channel.action != null) {
                        channel.addAction(channel.action,transaction.getImageId());
                        channel.action = null;
                    }
                    break;
            }
        }
    }

    /**
     * Exactly one mode runs, checked in order: revoke, clear, flip, then plain append. Empty
     * accounts are ignored.
     */
    private void saveUserData(String account, Transaction transaction, int pageKey, boolean isRevoke, boolean isClear, boolean isFlip) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // 获取当前用户的所有数据
        SparseArray<List<Transaction>> pageDataMap = userDataMap.get(account);
        if (pageDataMap == null) {
            pageDataMap = new SparseArray<>();
        }
        // 获取当前用户的当前页的所有数据
        List<Transaction> currentPageDataList = pageDataMap.get(pageKey);
        if (isRevoke) {
            if (currentPageDataList == null) {
                return;
            }
            // 删除最后一条线（直到其起点）
            while (currentPageDataList.size() > 0) {
                Transaction t = currentPageDataList.get(currentPageDataList.size() - 1);
                if (t.getStep() != Transaction.START) {
                    currentPageDataList.remove(currentPageDataList.size() - 1);
                } else {
                    break;
                }
            }
            if (currentPageDataList.size() > 0) {
                currentPageDataList.remove(currentPageDataList.size() - 1);
            }
            pageDataMap.put(pageKey, currentPageDataList);
            userDataMap.put(account, pageDataMap);
        } else if (isClear) {
            // A page key of -1 empties the map for every account, not just the one passed.
            if (pageKey == -1) { // 清空全部
                userDataMap.clear();
            } else {//清空当前页
                if (currentPageDataList == null) {
                    return;
                }
                currentPageDataList.clear();
                pageDataMap.put(pageKey, currentPageDataList);
                userDataMap.put(account, pageDataMap);
            }
        } else if (isFlip) {   //换页数据唯一
            // Only one FLIP record is kept; an earlier one is replaced by the new one.
            if (currentPageDataList != null) {
                for (Transaction transaction1 : currentPageDataList) {
                    if (transaction1.getStep() == Transaction.FLIP) {
                        currentPageDataList.remove(transaction1);
                        break;
                    }
                }
                currentPageDataList.add(transaction);
            } else {
                currentPageDataList = new ArrayList<Transaction>();
                currentPageDataList.add(transaction);
            }
            // Flip records always go under key 0, whatever pageKey was passed, so the page lookup
            // above uses the caller's key, not 0.
            pageDataMap.put(0, currentPageDataList);
            userDataMap.put(account, pageDataMap);
        } else {
            if (currentPageDataList == null) {
                currentPageDataList = new ArrayList<Transaction>();
                currentPageDataList.add(transaction);
            } else {
                currentPageDataList.add(transaction);
            }
            pageDataMap.put(pageKey, currentPageDataList);
            userDataMap.put(account, pageDataMap);
        }
    }

    /**
     * 画历史行为
     *
     * @param canvas 画布
     */
    private void drawHistoryActions(Canvas canvas) {
        if (canvas == null)
            return;
        // 清空原来的画布
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // 画回放
        if(playbackChannelMap != null && playbackChannelMap.values() != null){
            // Remote channels are drawn first and the local channel last, so the user's own
            // strokes appear on top.
            for (DoodleChannel channel : playbackChannelMap.values()) {
                if (channel == null)
                    continue;
                drawLine(channel, canvas, imageId);
            }
        }


        // 画自己
        drawLine(paintChannel, canvas, imageId);
    }

    /**
     * Draws the committed actions for the given page, then any in-progress path; the in-progress
     * path is drawn whatever page it began on.
     */
    public void drawLine(DoodleChannel channel, Canvas canvas,int imageId) {
        if (channel == null)
            return;

        if (!channel.hasActionsByPage(imageId) && channel.action == null)
            return;

        if (canvas == null)
            return;

        CopyOnWriteArrayList<Action> actions = channel.getActionsByPage(imageId);
        if (actions == null)
            actions = new CopyOnWriteArrayList<>();

        // 画所有保存下来的行为
        for (Action action : actions) {
            if (action == null)
                continue;
            action.drawMe(canvas, xZoom, yZoom);
        }
        // 画当前行为
        if (channel.action != null) {
            channel.action.drawMe(canvas, xZoom, yZoom);
        }
    }

    /**
     * 撤销
     */
    private boolean back(String account, boolean isPaint) {
        // 撤销自己时 - 撤销接收到的回放里的数据 - 还有缓存里的数据
        // 撤销回放里的数据时 - 撤销自己发送的数据 - 还有发出去的数据，可能已经到达了对方客户端
        // 所以需要广播用于撤销自己发送全部数据
        if (TextUtils.isEmpty(account)) {
            // An empty account reports success without undoing anything.
            return true;
        }
        DoodleChannel channel;
        if (isPaint) {
            channel = paintChannel;
        } else {
            channel = playbackChannelMap.get(account);
        }
        if (channel == null) {
            return false;
        }
        // The channel and the saved data are rolled back on the same page key, so a later
        // sendSyncData does not resend the undone stroke.
        if (channel.hasActionsDataByPage(imageId)) {
            channel.backAction(imageId);
            saveUserData(account, null, imageId, true, false, false);
            //     刷新当前页
            Canvas c = this.lockCanvas();
            // If the canvas cannot be locked, the undo has already happened but false is returned.
            if (c == null) {
                return false;
            }
            drawHistoryActions(c);
            unlockCanvasAndPost(c);
            return true;
        }
        return false;
    }

    // 画板清空
    public void clearAll() {
        //让userDataMap清空
        saveUserData(curAccount, null, -1, false, true, false);
        for (Map.Entry<String, DoodleChannel> entry : playbackChannelMap.entrySet()) {
            clear(entry.getValue(), false);
        }
        clear(paintChannel, true); // 清空自己的画板
    }

    public void clearAllByPage() {
        // Each account's saved list for the current page is emptied in place; their other pages
        // are kept.
        for (String account : userDataMap.keySet()) {
            saveUserData(account, null, imageId, false, true, false);
        }
        for (Map.Entry<String, DoodleChannel> entry : playbackChannelMap.entrySet()) {
            clearByPage(entry.getValue(), false,imageId);
        }
        clearByPage(paintChannel, true,imageId);
    }

    private void clearByPage(DoodleChannel channel, boolean isPaint,int imageId) {

        // With isPaint set, the passed channel is ignored and the local channel is used, so
        // callers may pass null.
        if (isPaint) {
            channel = paintChannel;
        }

        if (channel == null) return;

        channel.clearActionsByPage(imageId);
        channel.action = null;

        Canvas c = null;
        c = this.lockCanvas();

        if (c == null) return;
        drawHistoryActions(c);
        unlockCanvasAndPost(c);
    }

    private void clear(DoodleChannel channel, boolean isPaint) {
        if (isPaint) {
            channel = paintChannel;
        }

        if (channel == null) return;

        // Removes actions for every page, unlike clearByPage. The canvas is repainted after each
        // channel is cleared.
        channel.clearAll();
        channel.action = null;

        Canvas c = null;
        c = this.lockCanvas();

        if (c == null) return;
        drawHistoryActions(c);
        unlockCanvasAndPost(c);
    }

    // 定义一个参数，与同一点的坐标比较 - 移动的距离小于参数的点会被抛弃
    private float engThreshold = 0.1F;

    // 判断是不是个新坐标
    private boolean isNewPoint(float x, float y) {
        if (Math.abs(x - lastX) > engThreshold || Math.abs(y - lastY) > engThreshold) {
            lastX = x;
            lastY = y;
            return true;
        }
        return false;
    }


    // 向指定账号同步所有已保存的数据
    public void sendSyncData(String toAccount) {
        // Sends one batch per saved account. SparseArray orders keys ascending, so with key 0
        // present and no negative key, index 0 is the flip record: the pages at indices 1 and up
        // go first, and the flip record is appended last.
        for(String targetAccount : userDataMap.keySet()){
            List<Transaction> transactionList = new ArrayList<>();
            for(int i = 1; i < userDataMap.get(targetAccount).size(); i++){
                if(userDataMap.get(targetAccount).valueAt(i) != null){
                    transactionList.addAll(userDataMap.get(targetAccount).valueAt(i));
                }
            }
            //加入第一页的翻页数据
            transactionList.addAll(userDataMap.get(targetAccount).valueAt(0));
            transactionManager.sendSyncTransaction(toAccount, targetAccount, 1, transactionList);
        }
    }

    // 发送翻页数据
    public void sendFlipData(int imageId,int pageIndex,int totalPages,int pdfPageId) {
        if(transactionManager == null){
            return;
        }
        // 记录当前页数
        WXApplication.getInstance().testTost("发送翻页："+pageIndex+"   "+totalPages+"   "+imageId);
        // Page state is updated before sending and saving, so the redraw below shows the new
        // page's strokes.
        this.pageIndex = pageIndex;
        this.imageId = imageId;
        transactionManager.sendFlipTransaction("", pageIndex, totalPages,pdfPageId);

        saveUserData(curAccount, new Transaction().makeFlipTransaction("", pageIndex, totalPages,pdfPageId), 0, false, false, true);
        //      刷新画板页面
        refreshCurrentPageActions();
    }

    // 用于刷新当前页的局部刷新
    public void onRefreshFlipData(int imageId,int pageIndex) {
        this.pageIndex = pageIndex;
        this.imageId = imageId;
        refreshCurrentPageActions();
    }

    private void refreshCurrentPageActions() {
        //      刷新画板页面
        Canvas c = this.lockCanvas();
        drawHistoryActions(c);
        if (c != null) {
            unlockCanvasAndPost(c);
        }
    }

    // 忽略原有透明度，固定为不透明
    public int convertRGBToARGB(int rgb) {
        // Only the low 24 bits are kept and the alpha is forced to 0xff: 0x80FF0000 becomes
        // 0xFFFF0000.
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = (rgb >> 0) & 0xff;

        return 0xff000000 | r << 16 | g << 8 | b;
    }

    public void setImageId(int id){
        this.imageId = id;
    }

    /**
     * Implemented by the host to act on a page flip received from a peer.
     */
    public interface FlipListener{
        void onFlipPage(Transaction transaction);
    }
}
