/*
 * Lets weex show images: each URL is first passed through BaseStringUtils.convertImgURL, then
 * Picasso, built on the application instance, loads the result into the given ImageView.
 */
package com.evvatec.musictraining.extend;

import android.widget.ImageView;

import com.evvatec.musictraining.WXApplication;
import com.evvatec.musictraining.netease.utils.BaseStringUtils;
import com.squareup.picasso.Picasso;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * weex 图片加载
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view) {
        Picasso.with(WXApplication.getInstance()).load(BaseStringUtils.convertImgURL(url)).into(view);
    }
}
