/*
 * Bitmap helpers for snapshotting a view and rounding corners, plus a mapping from a
 * network-quality number to a display label.
 */
package com.evvatec.musictraining.netease.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

public class MyUtils {
    /**
     * Draws a laid-out view into a bitmap of its size.
     */
    public static Bitmap viewConversionBitmap(View view) {
        // A width or height of 0, as in a view not yet laid out, makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A copy of the bitmap with its corners cut round to the radius (transparent outside).
     */
    public static Bitmap getRoundedCornerBitmap(float radius, Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // The rounded rectangle drawn first acts as a mask. SRC_IN then keeps source pixels only
        // where that mask has alpha, so the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * 网络质量：NIM 的 0 最好 … 3 差，-1 还没有检测结果。
     */
    public static String changeNetworkState(int quality) {
        // For example, 2 gives 一般. Both -1 and any value above 3 or below -1 fall to the default,
        // 检测中.
        switch (quality) {
            case 0:
                return "优";
            case 1:
                return "良";
            case 2:
                return "一般";
            case 3:
                return "差";
            default:
                return "检测中";
        }
    }
}
