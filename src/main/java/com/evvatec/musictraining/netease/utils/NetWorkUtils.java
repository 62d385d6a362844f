/*
 * Reports whether the active network is connected, using BaseApplication's context. With no active
 * network, getActiveNetworkInfo returns null and the result is false.
 */
package com.evvatec.musictraining.netease.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvatec.musictraining.netease.common.base.BaseApplication;

public class NetWorkUtils {
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
