/*
 * Static wrappers that send every post, check, register and unregister through
 * EventBus.getDefault(), so all callers share one bus.
 */
package com.evvatec.musictraining.netease.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The default EventBus.
 */
public class BusUtils {
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static boolean isReg(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public static void reg(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /**
     * Safe for a subscriber that never registered.
     */
    public static void unReg(Object subscriber) {
        // The registration check comes first, so unregister runs only for a registered subscriber.
        if (isReg(subscriber))
            EventBus.getDefault().unregister(subscriber);
    }
}
