/*
 * Checks under Robolectric what starting the application leaves behind. It checks the names two
 * modules were registered under with the Weex engine, the default time zone, and the manifest
 * entry for the WeChat callback activity.
 */
package com.evvatec.musictraining;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.evvatec.musictraining.extend.WXEventModule;
import com.evvatec.musictraining.netease.module.NeteaseModule;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationRegistersThePageModulesAndTimeZone() {
        assertEquals("event", WXSDKEngine.getModuleName(WXEventModule.class));
        assertEquals("NeteaseModule", WXSDKEngine.getModuleName(NeteaseModule.class));
        // 8 * 3600_000 ms is a raw offset of eight hours. The test asserts it without setting it,
        // so only the application start can have set it.
        assertEquals(8 * 3600_000, TimeZone.getDefault().getRawOffset());
    }

    @Test
    public void weChatCallbackReachesWXEntryActivity() {
        Intent intent = new Intent().setComponent(new ComponentName("com.evvatec.musictraining", "com.evvatec.musictraining.wxapi.WXEntryActivity"));
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // A targetActivity is filled in only for an activity-alias, so the declared name must
        // alias WXEntryActivity. exported lets another app launch it.
        assertEquals(WXEntryActivity.class.getName(), info.activityInfo.targetActivity);
        assertTrue(info.activityInfo.exported);
    }
}
