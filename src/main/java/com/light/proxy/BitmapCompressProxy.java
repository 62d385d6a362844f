/*
 * Compresses a Bitmap the caller supplies. decode returns that same object rather than a copy, so
 * with autoRecycle the caller's bitmap is recycled and must not be drawn afterwards.
 */
package com.light.proxy;

import android.graphics.Bitmap;

import com.light.body.CompressArgs;

/**
 * @Description: Bitmap对象的压缩，autoRecycle时回收传入的bitmap
 */
public class BitmapCompressProxy extends BaseCompressProxy {
    private Bitmap bitmap;

    @Override
    Bitmap decode() {
        return bitmap;
    }

    public static class Builder {
        /**
         * The builder fills one proxy in place and build returns it as is.
         */
        private final BitmapCompressProxy proxy = new BitmapCompressProxy();

        public Builder compressArgs(CompressArgs args) {
            proxy.args = args;
            return this;
        }

        public Builder bitmap(Bitmap bitmap) {
            proxy.bitmap = bitmap;
            return this;
        }

        public BitmapCompressProxy build() {
            return proxy;
        }
    }
}
