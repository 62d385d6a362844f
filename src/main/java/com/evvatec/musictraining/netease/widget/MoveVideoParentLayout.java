/*
 * A ConstraintLayout that reports each touch event to one listener and still dispatches it to its
 * children. With no listener it acts as a plain ConstraintLayout. With one, it claims every event
 * whatever the children return.
 */
package com.evvatec.musictraining.netease.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 学生视频窗口：每个触摸事件都交给监听者（学生点按对焦）。
 */
public class MoveVideoParentLayout extends ConstraintLayout {
    private MoveVideoOnTouchEvent moveVideoOnTouchEvent;

    public MoveVideoParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMoveVideoOnTouchEvent(MoveVideoOnTouchEvent moveVideoOnTouchEvent) {
        this.moveVideoOnTouchEvent = moveVideoOnTouchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no listener set, the children's result decides whether the gesture continues here.
        if (moveVideoOnTouchEvent == null)
            return super.dispatchTouchEvent(ev);
        // The listener runs before the children see the event, and its handling cannot stop
        // dispatch because onTouchEvent returns nothing.
        moveVideoOnTouchEvent.onTouchEvent(ev);
        // Taken even when no child wants it, so the rest of the gesture (the up) comes here too.
        super.dispatchTouchEvent(ev);
        return true;
    }

    public interface MoveVideoOnTouchEvent {
        void onTouchEvent(MotionEvent event);
    }
}
