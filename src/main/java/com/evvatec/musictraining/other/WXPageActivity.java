/*
 * The home weex page. It publishes its instance in WXApplication.homeWxsdkInstance, sends the
 * stored device token to the page once its view exists, and sends Back to the page as a go-back
 * call. On destroy it clears the static field only if the field still holds its own instance.
 */
package com.evvatec.musictraining.other;

import android.view.View;

import com.evvatec.musictraining.R;
import com.evvatec.musictraining.WXApplication;
import com.evvatec.musictraining.netease.Constant;
import com.evvatec.musictraining.netease.module.ModuleCode;
import com.taobao.weex.WXSDKInstance;

/**
 * 首页 weex 页面
 */
public class WXPageActivity extends BaseWXPageActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxpage;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must follow super.initViews, which creates mWXSDKInstance.
        WXApplication.homeWxsdkInstance = mWXSDKInstance;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The base class first puts the page view into the container, then the token is sent.
        super.onViewCreated(instance, view);
        //把友盟推送的 deviceToken 传给页面
        WXApplication.getInstance().callWeexHome(ModuleCode.TYPE_DEVICETOKEN, WXApplication.get(Constant.DEVICE_TOKEN, ""));
    }

    /**
     * super.onBackPressed is never called, so Back does not finish this activity by itself.
     */
    @Override
    public void onBackPressed() {
        //返回交给页面处理，页面再调用 closeApp
        WXApplication.getInstance().callWeexHome(ModuleCode.TYPE_GOBACK, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this page's own instance is cleared, so a newer home page keeps its registration.
        if (WXApplication.homeWxsdkInstance == mWXSDKInstance) {
            WXApplication.homeWxsdkInstance = null;
        }
    }
}
