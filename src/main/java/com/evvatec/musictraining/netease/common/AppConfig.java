/*
 * Keeps app settings as key-value pairs in a private Properties file, with one shared instance per
 * process. Each read loads the whole file afresh. Each write reads the file, changes the loaded
 * copy and rewrites the entire file, so nothing is cached between calls.
 */
package com.evvatec.musictraining.netease.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppConfig  {


    private Context mContext;
    private static AppConfig appConfig;
    private final static String APP_CONFIG = "CONFIG_INFO_FILE";

    /**
     * Lazily creates the single instance; the context passed on the first call is kept, and
     * contexts passed on later calls are ignored.
     */
    public static AppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new AppConfig();
            appConfig.mContext = context;
        }
        return appConfig;
    }

    /**
     *  获取应用配置信息
     *
     */
    public String get(String key) {
        Properties props = get();
        // A missing file, a missing key or an empty value all yield the empty string rather than
        // null.
        return (props != null && !TextUtils.isEmpty(props.getProperty(key))) ? props.getProperty(key) : "";
    }

    public Properties get() {
        FileInputStream fis = null;
        // The set starts empty, so when the file doesn't exist yet or fails to load, the caller
        // gets an empty set instead of an exception.
        Properties props = new Properties();
        try {
            // getDir creates the private directory if needed; the file inside it has the same name
            // as the directory.
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);
            props.load(fis);
        } catch (Exception e) {
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    private void setProps(Properties p) {
        FileOutputStream fos = null;
        try {
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            File conf = new File(dirConf, APP_CONFIG);
            fos = new FileOutputStream(conf);
            p.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Merges the given entries over the stored ones, so stored keys that are not in ps are kept.
     */
    public void set(Properties ps) {
        Properties props = get();
        props.putAll(ps);
        setProps(props);
    }

    public void set(String key, String value) {
        Properties props = get();
        props.setProperty(key, value);
        setProps(props);
    }

    public void remove(String... key) {
        Properties props = get();
        // Keys absent from the file are simply skipped, and the file is still rewritten.
        for (String k : key) props.remove(k);
        setProps(props);
    }


}
