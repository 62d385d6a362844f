/*
 * Gives the compression pipeline of BaseCompressProxy a picture read from a content Uri through
 * the content resolver of context(). The nested Builder sets the proxy's args and uri, then hands
 * the proxy out.
 */
package com.light.proxy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.light.body.CompressArgs;

import java.io.InputStream;

/**
 * @Description: 相册等content Uri的压缩
 */
public class UriCompressProxy extends BaseCompressProxy {
    private Uri uri;

    @Override
    Bitmap decode() throws Exception {
        // The stream is closed when decoding ends, and also when it throws. decodeStream returns
        // null for data it cannot decode.
        try (InputStream in = context().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    public static class Builder {
        /**
         * Each builder owns one proxy. build() hands out that same object every time, so a setter
         * called after build still changes it.
         */
        private final UriCompressProxy proxy = new UriCompressProxy();

        public Builder compressArgs(CompressArgs args) {
            proxy.args = args;
            return this;
        }

        public Builder uri(Uri uri) {
            proxy.uri = uri;
            return this;
        }

        public UriCompressProxy build() {
            return proxy;
        }
    }
}
