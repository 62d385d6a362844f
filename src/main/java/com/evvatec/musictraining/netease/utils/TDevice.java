/*
 * Device and package queries: whether external storage is mounted, and this app's version name and
 * code. The package lookup prints any exception and returns null, and the callers turn that into
 * an empty name or code 0.
 */
package com.evvatec.musictraining.netease.utils;

import android.content.pm.PackageInfo;
import android.os.Environment;

import com.evvatec.musictraining.netease.common.base.BaseApplication;

public class TDevice {
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Flags 0 asks PackageManager for the basic package info only.
            return BaseApplication.context().getPackageManager().getPackageInfo(BaseApplication.context().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
