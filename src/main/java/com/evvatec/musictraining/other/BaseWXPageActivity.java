/*
 * A host activity for a weex page. initViews creates a WXSDKInstance, registers this activity as
 * its render listener and renders the app's launch URL. When weex reports the root view, it
 * replaces the container's content. Each lifecycle hook calls super first and then forwards the
 * same stage to the instance.
 */
package com.evvatec.musictraining.other;

import android.view.View;
import android.widget.FrameLayout;

import com.evvatec.musictraining.R;
import com.evvatec.musictraining.WXApplication;
import com.evvatec.musictraining.netease.common.base.BaseRxActivity;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

/**
 * weex 页面的宿主：渲染 WXApplication.getLaunchUrl()，把页面的 View 放进 fl_wx_container，并把生命周期交给 WXSDKInstance
 */
public abstract class BaseWXPageActivity extends BaseRxActivity implements IWXRenderListener {
    /**
     * Package-private so subclasses can read the instance; both fields are set in initViews and
     * used by later hooks.
     */
    FrameLayout flContainer;
    WXSDKInstance mWXSDKInstance;

    @Override
    protected void initViews() {
        super.initViews();
        flContainer = findViewById(R.id.fl_wx_container);
        mWXSDKInstance = new WXSDKInstance(this);
        // The listener is registered before renderByUrl so that the onViewCreated callback reaches
        // this activity.
        mWXSDKInstance.registerRenderListener(this);
        mWXSDKInstance.onActivityCreate();
        // The activity's simple class name serves as the page name, so each subclass renders under
        // its own name.
        mWXSDKInstance.renderByUrl(getClass().getSimpleName(), WXApplication.getInstance().getLaunchUrl());
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Clearing first leaves only the newest root view if the page renders again.
        flContainer.removeAllViews();
        flContainer.addView(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mWXSDKInstance.onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWXSDKInstance.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWXSDKInstance.onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mWXSDKInstance.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWXSDKInstance.onActivityDestroy();
    }
}
