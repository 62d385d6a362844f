/*
 * Compresses a Drawable or a drawable resource id, first painting it onto a bitmap of the target
 * size and config. The scaling step in compress then copies that bitmap 1:1. A set drawable takes
 * precedence over the id, and the id defaults to 0.
 */
package com.light.proxy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.light.body.CompressArgs;

/**
 * @Description: Drawable或资源id的压缩，先画到目标大小的bitmap上
 */
public class ResourcesCompressProxy extends BaseCompressProxy {
    private Drawable drawable;
    private int resource;

    @Override
    Bitmap decode() throws Exception {
        // The resource is loaded only when no drawable was given, through the current
        // application's resources.
        Drawable d = drawable != null ? drawable : context().getResources().getDrawable(resource);
        Bitmap bitmap = Bitmap.createBitmap(args.getWidth(), args.getHeight(), args.getBitmapConfig());
        // setBounds changes the bounds of the Drawable passed in, and that change remains after
        // compress returns.
        d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        d.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static class Builder {
        private final ResourcesCompressProxy proxy = new ResourcesCompressProxy();

        public Builder compressArgs(CompressArgs args) {
            proxy.args = args;
            return this;
        }

        public Builder drawable(Drawable drawable) {
            proxy.drawable = drawable;
            return this;
        }

        public Builder resource(int resource) {
            proxy.resource = resource;
            return this;
        }

        public ResourcesCompressProxy build() {
            return proxy;
        }
    }
}
