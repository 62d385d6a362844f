/*
 * A plain FrameLayout; its only constructor takes an AttributeSet, so code must supply attributes
 * to build it.
 */
package com.evvatec.musictraining.netease.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 大视频窗口的容器。
 */
public class ImageLayout extends FrameLayout {
    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
