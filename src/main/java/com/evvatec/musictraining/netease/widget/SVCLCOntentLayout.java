/*
 * A ConstraintLayout that, while its flag is set, walks its view tree on each touch event after
 * the down. It asks every ScrollView it finds not to intercept, so drags reach the views below.
 * The flag is read only in dispatchTouchEvent, so a change applies from the next event.
 */
package com.evvatec.musictraining.netease.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 课堂内容布局：选中画笔时（setInterceptTouchEvent(true)）乐谱的 ScrollView 不再把拖动当成滚动，笔迹交给画板；false 恢复滚动。
 */
public class SVCLCOntentLayout extends ConstraintLayout {
    /**
     * False by default, so scrolling works until setInterceptTouchEvent(true) is called.
     */
    private boolean interceptTouchEvent;

    public SVCLCOntentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down resets the ScrollView's flag, so it is set again for each later event of the gesture.
        if (interceptTouchEvent && ev.getActionMasked() != MotionEvent.ACTION_DOWN)
            disallowScroll(this);
        return super.dispatchTouchEvent(ev);
    }

    private void disallowScroll(ViewGroup group) {
        // Depth-first over the children. The else-if stops at a ScrollView, so a ScrollView nested
        // inside another one is not visited.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ScrollView)
                ((ScrollView) child).requestDisallowInterceptTouchEvent(true);
            else if (child instanceof ViewGroup)
                disallowScroll((ViewGroup) child);
        }
    }
}
