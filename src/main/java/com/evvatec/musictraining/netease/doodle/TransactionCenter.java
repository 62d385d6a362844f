/*
 * One shared hub sits between the whiteboard and NIM's RTS tunnel. sendToRemote packs a list into
 * UTF-8 JSON and sends it on a session. onReceive unpacks incoming text at once, then on the main
 * thread routes RELOAD records to the single IDataOperationListener and hands the rest to the
 * TransactionObserver registered for that session. Online-state changes go the same way to a
 * per-session OnlineStatusObserver, and removeAll empties both session maps but keeps the data
 * listener.
 */
package com.evvatec.musictraining.netease.doodle;

import android.os.Handler;
import android.os.Looper;

import com.evvatec.musictraining.netease.inter.IDataOperationListener;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 白板数据中心：把记录打包经 RTS 数据通道发出，收到的数据解包后交给该会话的 TransactionObserver。
 */
public class TransactionCenter {
    private static final TransactionCenter instance = new TransactionCenter();

    private Map<String, TransactionObserver> observers = new HashMap<>();
    private Map<String, OnlineStatusObserver> onlineStatusObservers = new HashMap<>();
    private IDataOperationListener dataOperationListener;
    private boolean doodleViewInited;

    public static TransactionCenter getInstance() {
        return instance;
    }

    // toAccount 为空时发给会话的对方
    public void sendToRemote(String sessionId, String toAccount, List<Transaction> list) {
        // The length passed is the encoded byte count, so non-ASCII text in uid or docId is
        // counted in bytes, not characters.
        byte[] data = Transaction.pack(list).getBytes(StandardCharsets.UTF_8);
        RTSManager.getInstance().sendData(new RTSTunData(sessionId, toAccount, data, data.length));
    }

    // 重新加载指令交给 IDataOperationListener，其余交给该会话的 TransactionObserver（主线程）
    public void onReceive(String sessionId, String account, String data) {
        // Unpacking runs on the caller's thread. Unreadable text yields an empty list, so nothing
        // is delivered.
        List<Transaction> received = Transaction.unpack(data);
        new Handler(Looper.getMainLooper()).post(() -> {
            List<Transaction> list = new ArrayList<>(received.size());
            for (Transaction transaction : received) {
                // Null entries, produced by a JSON null in the array, are passed on to the
                // observer, which therefore has to handle them.
                if (transaction == null || !transaction.isReload()) {
                    list.add(transaction);
                } else if (dataOperationListener != null) {
                    dataOperationListener.onSyncPaint();
                }
            }
            TransactionObserver observer = observers.get(sessionId);
            // The observer is looked up when the posted task runs, not when the data arrives, so
            // unregistering in between drops the batch. A batch of only RELOAD records reaches no
            // observer.
            if (observer != null && list.size() > 0) {
                observer.onTransaction(account, list);
            }
        });
    }

    public void registerObserver(IDataOperationListener listener) {
        dataOperationListener = listener;
    }

    // observer 为 null 时注销
    public void registerObserver(String sessionId, TransactionObserver observer) {
        if (observer == null) {
            observers.remove(sessionId);
        } else {
            observers.put(sessionId, observer);
        }
    }

    /**
     * Unlike registerObserver, a null observer is stored rather than removing the entry, and
     * onNetWorkChange then skips it.
     */
    public void registerOnlineStatusObserver(String sessionId, OnlineStatusObserver observer) {
        onlineStatusObservers.put(sessionId, observer);
    }

    public void onNetWorkChange(String sessionId, boolean online) {
        OnlineStatusObserver observer = onlineStatusObservers.get(sessionId);
        if (observer != null) {
            observer.onNetWorkChange(online);
        }
    }

    public void setDoodleViewInited(boolean inited) {
        doodleViewInited = inited;
    }

    /**
     * dataOperationListener and the doodleViewInited flag are kept by this call.
     */
    public void removeAll() {
        observers.clear();
        onlineStatusObservers.clear();
    }
}
