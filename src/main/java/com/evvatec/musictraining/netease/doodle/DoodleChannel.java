/*
 * Keeps one brush's settings and its finished strokes per page. addAction creates a page's list on
 * first use. The query methods tell apart a page never drawn on, a drawn page that is now empty,
 * and one that still has strokes. Undo and clear act on one page or on all pages.
 */
package com.evvatec.musictraining.netease.doodle;

import android.graphics.Color;
import android.util.SparseArray;

import com.evvatec.musictraining.netease.doodle.action.Action;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个画笔的状态：正在画的 action、画笔大小颜色类型，以及每页（imageId）已完成的 action。
 */
public class DoodleChannel {
    public Action action;
    public int paintSize;
    public int paintColor = Color.BLACK;
    private int type;
    /**
     * Keyed by imageId. Each page has its own CopyOnWriteArrayList, so iterating a page's strokes
     * while one is added does not throw.
     */
    private SparseArray<CopyOnWriteArrayList<Action>> actions = new SparseArray<>();

    public void setColor(int color) {
        paintColor = color;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addAction(Action action, int imageId) {
        CopyOnWriteArrayList<Action> list = actions.get(imageId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            actions.put(imageId, list);
        }
        list.add(action);
    }

    // 该页是否有过 action（列表可能已空）
    public boolean hasActionsByPage(int imageId) {
        return actions.get(imageId) != null;
    }

    /**
     * Returns null for a page never drawn on or since cleared.
     */
    public CopyOnWriteArrayList<Action> getActionsByPage(int imageId) {
        return actions.get(imageId);
    }

    // 该页是否还有 action
    public boolean hasActionsDataByPage(int imageId) {
        return actions.get(imageId) != null && !actions.get(imageId).isEmpty();
    }

    // 撤销该页最后一个 action
    public void backAction(int imageId) {
        // Precondition: hasActionsDataByPage(imageId) must be true. A page with no list throws
        // NullPointerException, and an empty list throws IndexOutOfBoundsException.
        actions.get(imageId).remove(actions.get(imageId).size() - 1);
    }

    public void clearActionsByPage(int imageId) {
        // Drops the whole list, so hasActionsByPage turns false too, unlike undoing every stroke
        // one by one.
        actions.remove(imageId);
    }

    public void clearAll() {
        actions.clear();
    }
}
