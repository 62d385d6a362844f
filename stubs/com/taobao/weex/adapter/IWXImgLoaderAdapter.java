// Stand-in for the Weex SDK (no registry serves it): the engine's image loader adapter.
package com.taobao.weex.adapter;

import android.widget.ImageView;

public interface IWXImgLoaderAdapter {
    void setImage(String url, ImageView view);
}
