// Stand-in for the NetEase NIM SDK (no registry serves it): the view a video stream is rendered into (no stream here: it stays blank).
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {
    private boolean mirror;

    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void clearImage() {
    }

    public void release() {
    }
}
