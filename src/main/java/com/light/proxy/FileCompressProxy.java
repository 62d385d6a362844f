/*
 * Compresses an image file at a path. decode opens a stream, decodes it and closes it through
 * try-with-resources. A missing file throws FileNotFoundException out of compress.
 */
package com.light.proxy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.light.body.CompressArgs;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * @Description: 本地文件的压缩
 */
public class FileCompressProxy extends BaseCompressProxy {
    private String path;

    @Override
    Bitmap decode() throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            // Unreadable image data makes decodeStream return null, and the draw in compress then
            // fails.
            return BitmapFactory.decodeStream(in);
        }
    }

    public static class Builder {
        private final FileCompressProxy proxy = new FileCompressProxy();

        public Builder compressArgs(CompressArgs args) {
            proxy.args = args;
            return this;
        }

        public Builder path(String path) {
            proxy.path = path;
            return this;
        }

        public FileCompressProxy build() {
            return proxy;
        }
    }
}
