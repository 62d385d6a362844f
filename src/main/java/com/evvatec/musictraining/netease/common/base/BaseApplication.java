/*
 * Keeps the application context and Resources in static fields set in onCreate, so static helpers
 * can reach strings, typed config properties and shared preferences without being passed a
 * Context. The property accessors delegate to AppConfig and turn empty or non-numeric values into
 * 0. All preference setters and getters use one multi-process file, and every write goes through
 * apply(Editor), which picks apply or commit by platform version. Before onCreate runs, context()
 * and resources() return null and the string helpers return an empty string.
 */
package com.evvatec.musictraining.netease.common.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.evvatec.musictraining.netease.common.AppConfig;
import com.evvatec.musictraining.netease.common.DisposableManage;
import com.evvatec.musictraining.netease.utils.BaseStringUtils;
import com.evvatec.musictraining.netease.widget.ToastView;

import java.util.Properties;

public class BaseApplication extends MultiDexApplication {
    protected static Context context;
    protected static Resources resource;
    private static boolean sIsAtLeastGB = false;

    static {
        // Computed once when the class loads, and read by apply(Editor) to choose between apply
        // and commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            sIsAtLeastGB = true;
    }

    public DisposableManage disposableManage;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        resource = context.getResources();
    }

    public synchronized static BaseApplication context() {
        return (BaseApplication) context;
    }

    public synchronized static Resources resources() {
        return resource;
    }

    protected synchronized void initDisposableManage() {
        disposableManage = new DisposableManage();
    }

    /**
     * A missing Resources, or any failed lookup such as an unknown id, yields an empty string
     * instead of an exception.
     */
    public synchronized static String string(@StringRes int resId) {
        if (resource == null)
            return "";
        try {
            return resource.getString(resId);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The array is passed on as the format arguments, and a null array also yields an empty
     * string.
     */
    public synchronized static <E> String string(@StringRes int resId, E... arg) {
        if (resource == null || arg == null)
            return "";
        try {
            return resource.getString(resId, arg);
        } catch (Exception e) {
            return "";
        }
    }

    public void setProperties(@NonNull Properties ps) {
        AppConfig.getAppConfig(this).set(ps);
    }

    public Properties getProperties() {
        return AppConfig.getAppConfig(this).get();
    }

    public void setPropertys(@NonNull String key, @NonNull String value) {
        if (value == null)
            return;
        AppConfig.getAppConfig(this).set(key, value);
    }

    public String getProperty(@NonNull String key) {
        return AppConfig.getAppConfig(this).get(key);
    }

    /**
     * Empty or non-numeric values read as 0: for example "42" gives 42 and "abc" gives 0.
     */
    public int getPropertyInt(@NonNull String key) {
        String temp = AppConfig.getAppConfig(this).get(key);
        if (TextUtils.isEmpty(temp))
            return 0;
        if (BaseStringUtils.isNumeric(temp))
            return Integer.parseInt(temp);
        else
            return 0;
    }

    public short getPropertyShort(@NonNull String key) {
        String temp = AppConfig.getAppConfig(this).get(key);
        if (TextUtils.isEmpty(temp))
            return 0;
        if (BaseStringUtils.isNumeric(temp))
            return Short.parseShort(temp);
        else
            return 0;
    }

    /**
     * Uses the float-aware check, so a value with a decimal point can parse here while the int and
     * short readers return 0 for it.
     */
    public float getPropertyFloat(@NonNull String key) {
        String temp = AppConfig.getAppConfig(this).get(key);
        if (TextUtils.isEmpty(temp))
            return 0;
        if (BaseStringUtils.isNumericAndFloat(temp))
            return Float.parseFloat(temp);
        else
            return 0;
    }

    public void removeProperty(String... key) {
        AppConfig.getAppConfig(this).remove(key);
    }

    /**
     * apply writes to disk asynchronously, while commit blocks until the write finishes.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void apply(SharedPreferences.Editor ps) {
        if (sIsAtLeastGB)
            ps.apply();
        else
            ps.commit();
    }

    public static void set(String key, long value) {
        SharedPreferences.Editor ps = getPreferences().edit();
        ps.putLong(key, value);
        apply(ps);
    }

    public static void set(String key, int value) {
        SharedPreferences.Editor ps = getPreferences().edit();
        ps.putInt(key, value);
        apply(ps);
    }

    public static void set(String key, boolean value) {
        SharedPreferences.Editor ps = getPreferences().edit();
        ps.putBoolean(key, value);
        apply(ps);
    }

    public static void set(String key, String value) {
        SharedPreferences.Editor ps = getPreferences().edit();
        ps.putString(key, value);
        apply(ps);
    }

    public static boolean get(String key, boolean value) {
        return getPreferences().getBoolean(key, value);
    }

    public static String get(String key, String value) {
        return getPreferences().getString(key, value);
    }

    public static int get(String key, int value) {
        return getPreferences().getInt(key, value);
    }

    public static long getLong(String key, long value) {
        return getPreferences().getLong(key, value);
    }

    public static float get(String key, float value) {
        return getPreferences().getFloat(key, value);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static SharedPreferences getPreferences() {
        return context().getSharedPreferences("SP_INFO_FILE", Context.MODE_MULTI_PROCESS);
    }

    @TargetApi(11)
    public static SharedPreferences getPreferences(
            String preferencesName) {
        return context().getSharedPreferences(preferencesName,
                Context.MODE_MULTI_PROCESS);
    }

    public void showToast(int message) {
        ToastView.showToast(this, message);
    }

    public void showToast(String message) {
        ToastView.showToast(this, message);
    }

    /**
     * time is given in seconds and converted to milliseconds, so 3 becomes 3000.
     */
    public void showToast(String message, int time) {
        ToastView.showToast(this, message, time * 1000);
    }
}
