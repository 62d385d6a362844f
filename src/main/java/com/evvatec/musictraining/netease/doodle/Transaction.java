/*
 * Each record's step code says how to read the rest. START, MOVE and END carry a point, colour,
 * page and image; FLIP carries document and page numbers; SYNC carries the owner uid and a type;
 * the other codes carry no data. The make methods overwrite this record's step and fields in place
 * and return it, so calls chain. pack turns a list into Gson JSON, and unpack turns text back into
 * a list, giving an empty list for bad input.
 */
package com.evvatec.musictraining.netease.doodle;

import com.evvatec.musictraining.netease.utils.GsonUtlis;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板的一条记录：笔画的一步（坐标为视图宽高的比例 0..1），或一条控制记录。
 * A list of records travels through the RTS tunnel as JSON text (pack / unpack).
 */
public class Transaction {
    /**
     * The codes travel as numbers in the JSON, so both ends must agree on them. Changing a value
     * breaks exchange with any peer that uses the old one.
     */
    static final byte START = 1, MOVE = 2, END = 3, REVOKE = 4, CLEAR_SELF = 5, CLEAR_ACK = 6, SYNC_REQUEST = 7,
            SYNC = 8, SYNC_PREPARE = 9, SYNC_PREPARE_ACK = 10, RELOAD = 11, FLIP = 14;

    private byte step;
    private float x;
    private float y;
    private int rgb;
    private int pageIndex; // 翻页记录里为翻到的页
    private int imageId;
    private String uid; // 同步数据：这些笔画属于谁
    private int type; // 同步数据的类型
    private String docId;
    private int totalPages;
    private int pdfPageId;

    /**
     * The no-argument constructor lets Gson create records in unpack. Each field then comes from
     * the JSON or stays at its zero default.
     */
    public Transaction() {
    }

    Transaction(byte step) {
        this.step = step;
    }

    public Transaction(byte step, float x, float y, int rgb, int pageIndex, int imageId) {
        this.step = step;
        this.x = x;
        this.y = y;
        this.rgb = rgb;
        this.pageIndex = pageIndex;
        this.imageId = imageId;
    }

    /**
     * Reuses this record: x, y, rgb and imageId keep their old values, so call it on a fresh
     * record to avoid sending stale ones.
     */
    public Transaction makeFlipTransaction(String docId, int currentPage, int totalPages, int pdfPageId) {
        this.step = FLIP;
        this.docId = docId;
        this.pageIndex = currentPage;
        this.totalPages = totalPages;
        this.pdfPageId = pdfPageId;
        return this;
    }

    public Transaction makeSyncRequestTransaction() {
        this.step = SYNC_REQUEST;
        return this;
    }

    // 同步数据的头：后面跟着 uid 的笔画
    Transaction makeSyncTransaction(String uid, int type) {
        this.step = SYNC;
        this.uid = uid;
        this.type = type;
        return this;
    }

    public byte getStep() {
        return step;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getRgb() {
        return rgb;
    }

    public int getImageId() {
        return imageId;
    }

    public int getCurrentPageNum() {
        return pageIndex;
    }

    public String getUid() {
        return uid;
    }

    /**
     * True only for the three stroke codes; SYNC, FLIP and the control codes all give false.
     */
    public boolean isPaint() {
        return step == START || step == MOVE || step == END;
    }

    public boolean isRevoke() {
        return step == REVOKE;
    }

    public boolean isClearSelf() {
        return step == CLEAR_SELF;
    }

    public boolean isClearAck() {
        return step == CLEAR_ACK;
    }

    public boolean isSyncRequest() {
        return step == SYNC_REQUEST;
    }

    public boolean isSyncPrepare() {
        return step == SYNC_PREPARE;
    }

    public boolean isFlip() {
        return step == FLIP;
    }

    public boolean isSync() {
        return step == SYNC;
    }

    boolean isReload() {
        return step == RELOAD;
    }

    /**
     * Produces a JSON array of the records through the shared GsonUtlis instance.
     */
    static String pack(List<Transaction> list) {
        return GsonUtlis.getGson().toJson(list);
    }

    static List<Transaction> unpack(String text) {
        try {
            List<Transaction> list = GsonUtlis.getGson().fromJson(text, new TypeToken<List<Transaction>>() {
            }.getType());
            // Gson returns null for empty or null text, so "" becomes an empty list here instead
            // of null.
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            // ClassroomActivity passes "[parse bytes error]" when the bytes cannot be decoded
            return new ArrayList<>();
        }
    }
}
