/*
 * Short toast helpers. The timed variant picks a toast length and then cancels the toast after the
 * given milliseconds.
 */
package com.evvatec.musictraining.netease.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastView {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, @StringRes int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * Shown for durationMs, at most the long toast time (3.5 s).
     */
    public static void showToast(Context context, String text, int durationMs) {
        // Above 2000 ms the long length is chosen, so the toast is still up when the cancel fires.
        // For example, 3000 ms uses LENGTH_LONG and is cut off at 3 s.
        Toast toast = Toast.makeText(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        // Posted to the main looper, so cancel runs on the UI thread whichever thread called this.
        new Handler(Looper.getMainLooper()).postDelayed(toast::cancel, durationMs);
    }
}
