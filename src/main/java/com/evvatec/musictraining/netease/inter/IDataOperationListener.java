package com.evvatec.musictraining.netease.inter;

/**
 * @描述 数据操作回调接口 for 自定义画板
 */
public interface IDataOperationListener {
    void onSyncPaint();
}
