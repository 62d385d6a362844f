/*
 * An upload weex page that publishes its instance in WXApplication.uploadWxsdkInstance. Once the
 * page view exists, it sends the lesson id and method from its intent as JSON through
 * callWeexUpload. On destroy it clears the static field only if the field still holds its own
 * instance.
 */
package com.evvatec.musictraining.other;

import android.view.View;

import com.evvatec.musictraining.R;
import com.evvatec.musictraining.WXApplication;
import com.evvatec.musictraining.netease.common.bean.UploadMusicBean;
import com.evvatec.musictraining.netease.module.ModuleCode;
import com.evvatec.musictraining.netease.utils.GsonUtlis;
import com.taobao.weex.WXSDKInstance;

/**
 * 上传乐谱 weex 页面，参数 lessonId、method（1 曲谱库，2 自定义）
 */
public class UploadPageActivity extends BaseWXPageActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_page;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // mWXSDKInstance is created in super.initViews, so it can be published only after that
        // call.
        WXApplication.uploadWxsdkInstance = mWXSDKInstance;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        super.onViewCreated(instance, view);
        // Missing extras default to lessonId 0 and method 1.
        UploadMusicBean bean = new UploadMusicBean(getIntent().getIntExtra("lessonId", 0), getIntent().getIntExtra("method", 1));
        WXApplication.getInstance().callWeexUpload(ModuleCode.TYPE_UPLOADMUSICSCORE, GsonUtlis.getGson().toJson(bean));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer upload page that replaced the static field from losing
        // its instance.
        if (WXApplication.uploadWxsdkInstance == mWXSDKInstance) {
            WXApplication.uploadWxsdkInstance = null;
        }
    }
}
