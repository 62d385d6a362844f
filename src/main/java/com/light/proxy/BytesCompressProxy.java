/*
 * Compresses encoded image bytes held in an array. A null array throws at bytes.length.
 * Undecodable data makes decodeByteArray return null, and compress then fails when it draws that
 * null.
 */
package com.light.proxy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.light.body.CompressArgs;

/**
 * @Description: 字节数组的压缩
 */
public class BytesCompressProxy extends BaseCompressProxy {
    private byte[] bytes;

    @Override
    Bitmap decode() {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static class Builder {
        /**
         * The builder fills one proxy in place and build returns it as is.
         */
        private final BytesCompressProxy proxy = new BytesCompressProxy();

        public Builder compressArgs(CompressArgs args) {
            proxy.args = args;
            return this;
        }

        public Builder bytes(byte[] bytes) {
            proxy.bytes = bytes;
            return this;
        }

        public BytesCompressProxy build() {
            return proxy;
        }
    }
}
