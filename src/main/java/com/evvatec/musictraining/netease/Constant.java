/*
 * Holds constants read elsewhere: third-party app ids and keys, demo passwords, preference key
 * names, the local and remote page bundle locations, data folders under
 * FileConfig.PROGRAM_ROOT_PATH, two debug switches and the runtime permissions the app requests.
 */
package com.evvatec.musictraining.netease;

import android.Manifest;

import com.evvatec.musictraining.FileConfig;

/**
 * App keys, preference keys, page URLs, folders and switches.
 */
public class Constant {
    public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    public static final String UMENG_SECRET = "YOUR_UMENG_SECRET";
    public static final String WX_APPID = "YOUR_WX_APPID";
    public static final String WX_APPKEY = "YOUR_WX_APPKEY";
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";

    // 演示账号密码
    public static final String LOGIN_PASS1 = "YOUR_DEMO_PASS1";
    public static final String LOGIN_PASS2 = "YOUR_DEMO_PASS2";

    // 偏好设置的键
    public static final String DEVICE_TOKEN = "DEVICE_TOKEN";
    /**
     * Each preference key's value is its own name, so stored values are found by this exact
     * string. Changing a value loses anything already saved under the old key.
     */
    public static final String LAUNCH_LOCALLY = "LAUNCH_LOCALLY";
    public static final String REMOTE_URL = "REMOTE_URL";

    // 本地页面包 / 默认远程页面
    public static final String LOCAL_URL_VALUE = "file://assets/dist/index.js";
    public static final String REMOTE_URL_VALUE = "https://YOUR_WEEX_HOST/dist/index.js";

    // 网易云信数据目录
    public static final String DATA_INFO_FILE = FileConfig.PROGRAM_ROOT_PATH + "/nim";
    // 课堂乐谱保存目录，后面直接拼文件名
    public static final String DATAC_INFO_FILE = FileConfig.PROGRAM_ROOT_PATH + "/classroom/";

    /**
     * These are compile-time constants, so other classes inline them. Changing one needs those
     * classes rebuilt, and code guarded by a false switch can be left out of the build.
     */
    public static final boolean IS_TEST_DEBUG = false;
    public static final boolean IS_TEST_DEBUG_TOAST = false;

    /**
     * These are runtime (dangerous) permissions. Each must also be declared in the manifest, or a
     * request for it is refused.
     */
    public static final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO
    };
}
