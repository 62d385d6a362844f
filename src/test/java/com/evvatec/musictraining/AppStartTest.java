package com.evvatec.musictraining;

import android.os.Looper;

import com.evvatec.musictraining.extend.WXEventModule;
import com.evvatec.musictraining.netease.Constant;
import com.evvatec.musictraining.netease.module.NeteaseModule;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationRegistersThePageModulesTimeZoneAndPushToken() {
        assertEquals("event", WXSDKEngine.getModuleName(WXEventModule.class));
        assertEquals("NeteaseModule", WXSDKEngine.getModuleName(NeteaseModule.class));
        assertEquals(8 * 3600_000, TimeZone.getDefault().getRawOffset());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("", WXApplication.get(Constant.DEVICE_TOKEN, ""));
    }

    @Test
    public void weChatCallbackScreenCloses() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
