package com.evvatec.musictraining.extend;

import com.taobao.weex.common.WXModule;

/**
 * 注册为 event 的模块，页面没有调用它的方法
 */
public class WXEventModule extends WXModule {
}
