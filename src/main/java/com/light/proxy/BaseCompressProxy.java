/*
 * A template for compression. Subclasses supply decode, and compress draws the decoded image
 * scaled into a new bitmap of the target size and config, then writes that bitmap as JPEG at the
 * given quality. Both bitmaps are recycled only when autoRecycle is set.
 */
package com.light.proxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.light.body.CompressArgs;
import com.light.core.listener.ICompressProxy;

import java.io.FileOutputStream;

/**
 * @Description: 各代理的公共部分：读出来源，缩放到目标宽高和格式，按质量写JPEG
 */
abstract class BaseCompressProxy implements ICompressProxy {
    CompressArgs args;

    /**
     * 读出来源图片；autoRecycle时压缩后回收
     */
    abstract Bitmap decode() throws Exception;

    /**
     * 库不需要初始化，取当前进程的Application
     */
    static Context context() throws Exception {
        // The static ActivityThread.currentApplication() is called through reflection, with a null
        // target because the method is static.
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }

    @Override
    public boolean compress(String outPath) throws Exception {
        Bitmap src = decode();
        Bitmap out = Bitmap.createBitmap(args.getWidth(), args.getHeight(), args.getBitmapConfig());
        // A null source rect means the whole source is stretched to the target without keeping its
        // aspect: 400x300 into 100x100 is squashed.
        new Canvas(out).drawBitmap(src, null, new Rect(0, 0, out.getWidth(), out.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        boolean result;
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream fos = new FileOutputStream(outPath)) {
            result = out.compress(Bitmap.CompressFormat.JPEG, args.getQuality(), fos);
        }
        if (args.isAutoRecycle()) {
            src.recycle();
            out.recycle();
        }
        return result;
    }
}
