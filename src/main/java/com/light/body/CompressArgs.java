/*
 * Compression settings: JPEG quality, target width and height, whether to recycle the bitmaps
 * afterwards, and the bitmap config. Unset fields keep Java defaults: quality 0, size 0 x 0, no
 * recycling and a null config. A width or height of 0 makes Bitmap.createBitmap in the proxies
 * throw.
 */
package com.light.body;

import android.graphics.Bitmap;

/**
 * @Description: 压缩参数
 */
public class CompressArgs {
    private int quality;
    private int width;
    private int height;
    private boolean autoRecycle;
    private Bitmap.Config bitmapConfig;

    public int getQuality() {
        return quality;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAutoRecycle() {
        return autoRecycle;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public static class Builder {
        /**
         * One instance is filled in place, and build returns it without copying. Setters called
         * after build therefore change args already handed out.
         */
        private final CompressArgs args = new CompressArgs();

        public Builder quality(int quality) {
            args.quality = quality;
            return this;
        }

        public Builder width(int width) {
            args.width = width;
            return this;
        }

        public Builder height(int height) {
            args.height = height;
            return this;
        }

        public Builder autoRecycle(boolean autoRecycle) {
            args.autoRecycle = autoRecycle;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            args.bitmapConfig = bitmapConfig;
            return this;
        }

        public CompressArgs build() {
            return args;
        }
    }
}
