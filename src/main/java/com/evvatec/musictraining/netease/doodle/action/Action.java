/*
 * Abstract base for a drawn stroke: a stroke records its start and stop coordinates and a paint
 * color and size. onMove feeds it new positions, and drawing reaches it through drawMe or onDraw.
 * onStart and drawMe do nothing here, so only subclasses that override drawMe render when it is
 * called.
 */
package com.evvatec.musictraining.netease.doodle.action;

import android.graphics.Canvas;
import android.graphics.Color;

/**
 * action是什么呢。action就我的理解而言，就是用来做图的：
 * 以起点创建，移动时不断追加当前位置，绘制时画到画布上。
 */
public abstract class Action {
    protected float startX;
    protected float startY;
    protected float stopX;
    protected float stopY;
    protected int color = Color.BLACK;
    protected int size;

    Action(float startX, float startY, int color, int size) {
        this.startX = startX;
        this.startY = startY;
        // The stop point starts equal to the start point, so a stroke that never receives a move
        // still has a defined end.
        stopX = startX;
        stopY = startY;
        this.color = color;
        this.size = size;
    }

    public void onStart(Canvas canvas) {
    }

    public abstract void onMove(float stopX, float stopY);

    /**
     * Empty by default, so a caller that draws only through drawMe sees nothing unless a subclass
     * overrides it, as XPath does.
     */
    public void drawMe(Canvas canvas, float screenWidth, float screenHeight) {
    }

    public abstract void onDraw(Canvas canvas);

    /**
     * Defaults to false; XPath overrides it to return true.
     */
    public boolean isSequentialAction() {
        return false;
    }
}
