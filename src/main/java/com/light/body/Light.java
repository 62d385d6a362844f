/*
 * A singleton entry point that compresses a Bitmap to a JPEG at outPath. It uses the proxy
 * CompressFactory creates for Compress.Bitmap and returns that proxy's result.
 */
package com.light.body;

import android.graphics.Bitmap;

import com.light.proxy.CompressFactory;

/**
 * @Description: 压缩入口
 */
public class Light {
    private static final Light INSTANCE = new Light();

    public static Light getInstance() {
        return INSTANCE;
    }

    public boolean compress(Bitmap bitmap, CompressArgs args, String outPath) throws Exception {
        return CompressFactory.createCompress(CompressFactory.Compress.Bitmap, args, bitmap).compress(outPath);
    }
}
