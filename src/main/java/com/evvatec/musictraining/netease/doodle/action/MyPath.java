/*
 * A free-hand stroke that adds nothing to XPath beyond its constructor.
 */
package com.evvatec.musictraining.netease.doodle.action;

/**
 * 自由画笔（ActionTypeEnum.Path 登记的 Action）
 */
public class MyPath extends XPath {
    public MyPath(float startX, float startY, int color, int size) {
        super(startX, startY, color, size);
    }
}
