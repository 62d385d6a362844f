package com.evvatec.musictraining.netease.utils;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.evvatec.musictraining.netease.common.base.BaseApplication;

import java.util.Locale;

public class BaseStringUtils {
    public static String formatString(@StringRes int resId, Object... args) {
        return BaseApplication.string(resId, args);
    }

    public static String convertEmptyString(String str) {
        return str == null ? "" : str;
    }

    /**
     * Picasso refuses an empty or blank path but accepts null (no image), so those become null.
     */
    public static String convertImgURL(String url) {
        return TextUtils.isEmpty(url) || url.trim().length() == 0 ? null : url;
    }

    /**
     * An integer: optional minus sign and digits.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("-?[0-9]+");
    }

    /**
     * An integer or a decimal number.
     */
    public static boolean isNumericAndFloat(String str) {
        return str != null && str.matches("-?[0-9]+(\\.[0-9]+)?");
    }

    /**
     * The lesson clock: 125 gives "02:05", 3725 gives "01:02:05".
     */
    public static String getTimeFormat(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        if (h > 0)
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * The closing countdown in minutes and seconds: 300 gives "05:00".
     */
    public static String getTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
