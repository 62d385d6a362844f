/*
 * Sends whiteboard transactions for one session through the TransactionCenter singleton and
 * registers that session's observer there. Each single-send method builds one Transaction of a
 * given kind and hands it to the private send. The stroke kinds carry a point, color, page and
 * image, and the control kinds cover revoke, clear, sync prepare, reload and page flip. send wraps
 * the transaction in a one-element list and passes it to sendToRemote with no recipient account.
 * sendSyncTransaction instead sends a whole batch to a named account. The session id fixed at
 * construction keys every TransactionCenter call.
 */
package com.evvatec.musictraining.netease.doodle;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送一个会话的白板记录（经 TransactionCenter），并为该会话登记接收者。
 */
public class TransactionManager {
    private String sessionId;

    public TransactionManager(String sessionId, String uid, Context context) {
        this.sessionId = sessionId;
    }

    public void registerTransactionObserver(TransactionObserver observer) {
        TransactionCenter.getInstance().registerObserver(sessionId, observer);
    }

    /**
     * Registers null in place of an observer for this session id.
     */
    public void end() {
        TransactionCenter.getInstance().registerObserver(sessionId, null);
    }

    public void sendStartTransaction(float x, float y, int rgb, int pageIndex, int imageId) {
        // Start, move and end share one argument shape and differ only in the kind constant.
        send(new Transaction(Transaction.START, x, y, rgb, pageIndex, imageId));
    }

    public void sendMoveTransaction(float x, float y, int rgb, int pageIndex, int imageId) {
        send(new Transaction(Transaction.MOVE, x, y, rgb, pageIndex, imageId));
    }

    public void sendEndTransaction(float x, float y, int rgb, int pageIndex, int imageId) {
        send(new Transaction(Transaction.END, x, y, rgb, pageIndex, imageId));
    }

    public void sendRevokeTransaction() {
        send(new Transaction(Transaction.REVOKE));
    }

    public void sendClearSelfTransaction() {
        send(new Transaction(Transaction.CLEAR_SELF));
    }

    public void sendClearAckTransaction() {
        send(new Transaction(Transaction.CLEAR_ACK));
    }

    public void sendSyncPrepareTransaction() {
        send(new Transaction(Transaction.SYNC_PREPARE));
    }

    public void sendSyncPrepareAckTransaction() {
        send(new Transaction(Transaction.SYNC_PREPARE_ACK));
    }

    public void sendReloadDataTransaction() {
        send(new Transaction(Transaction.RELOAD));
    }

    public void sendFlipTransaction(String docId, int currentPage, int totalPages, int pdfPageId) {
        // The flip transaction is built by makeFlipTransaction on a fresh Transaction, not through
        // a kind-only constructor.
        send(new Transaction().makeFlipTransaction(docId, currentPage, totalPages, pdfPageId));
    }

    // 把自己保存的 uid 的笔画同步给 toAccount：头记录（isSync, getUid）在前。
    public void sendSyncTransaction(String toAccount, String uid, int type, List<Transaction> list) {
        // Capacity is list.size() + 1 for the header, so 3 strokes become a 4-element batch. A
        // null list throws NullPointerException here.
        List<Transaction> data = new ArrayList<>(list.size() + 1);
        data.add(new Transaction().makeSyncTransaction(uid, type));
        data.addAll(list);
        TransactionCenter.getInstance().sendToRemote(sessionId, toAccount, data);
    }

    private void send(Transaction transaction) {
        // Capacity 1, because each single transaction goes out as its own one-element list.
        List<Transaction> list = new ArrayList<>(1);
        list.add(transaction);
        // The account argument is null here, unlike sendSyncTransaction, which names one.
        TransactionCenter.getInstance().sendToRemote(sessionId, null, list);
    }
}
