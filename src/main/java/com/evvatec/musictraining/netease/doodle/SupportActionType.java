/*
 * One shared instance maps brush type codes, such as ActionTypeEnum.Path's 1, to the Action class
 * that draws them. Registering the same code again replaces the earlier class.
 */
package com.evvatec.musictraining.netease.doodle;

import android.util.SparseArray;

import com.evvatec.musictraining.netease.doodle.action.Action;

/**
 * 画笔类型与其 Action 类的登记表
 */
public class SupportActionType {
    private static final SupportActionType instance = new SupportActionType();
    private SparseArray<Class<? extends Action>> actionTypes = new SparseArray<>();

    public static SupportActionType getInstance() {
        return instance;
    }

    public void addSupportActionType(int type, Class<? extends Action> actionClass) {
        actionTypes.put(type, actionClass);
    }
}
