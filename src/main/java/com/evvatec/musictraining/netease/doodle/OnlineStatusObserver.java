/*
 * Callback for reporting whether the network connection is usable.
 */
package com.evvatec.musictraining.netease.doodle;

public interface OnlineStatusObserver {
    // 参数 connected 为网络是否有效
    boolean onNetWorkChange(boolean connected);
}
