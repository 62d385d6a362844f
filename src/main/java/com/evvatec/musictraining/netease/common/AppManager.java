/*
 * Keeps one shared stack of live activities, so code without an activity reference can find or
 * close them. Activities are pushed on add and taken out on remove, and the top of the stack is
 * the current one. Every method synchronises on the single instance. The finish methods take an
 * activity off the stack before calling finish, and AppExit finishes all of them and then kills
 * the process.
 */
package com.evvatec.musictraining.netease.common;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open activities, last added on top.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes only the first matching entry, so an activity added twice stays on the stack once
     * after one remove.
     */
    public synchronized void remove(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * null when none is open.
     */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public synchronized void finishActivity() {
        Activity activity = currentActivity();
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * Finishes every open activity of that class.
     */
    public synchronized void finishActivity(Class<?> cls) {
        // Loops over a copy because removing from the stack while iterating it directly would
        // throw ConcurrentModificationException. Matching is by exact class, so subclasses of cls
        // are left open.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public synchronized void AppExit() {
        for (Activity activity : new ArrayList<>(activityStack))
            activity.finish();
        activityStack.clear();
        // The process ends here, so nothing after this call runs.
        Process.killProcess(Process.myPid());
    }
}
