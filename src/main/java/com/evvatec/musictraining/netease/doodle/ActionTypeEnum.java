/*
 * Gives each brush type an int code through getValue; Path, the only constant, maps to 1.
 */
package com.evvatec.musictraining.netease.doodle;

/**
 * 画笔类型
 */
public enum ActionTypeEnum {
    Path(1);

    private int value;

    ActionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
