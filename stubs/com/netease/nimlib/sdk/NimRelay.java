// Stand-in for the NetEase NIM SDK (no registry serves it): the in-process relay that plays the NIM cloud between the parties the app addresses by account.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NimRelay {
    /** The logged-in account: the caller of every session and call placed from this process. */
    public static String account;
    public static StatusCode status = StatusCode.UNLOGIN;
    public static boolean microphoneMute;
    public static final Map<String, Object> renders = new HashMap<>();
    public static final Map<String, Object> sessions = Collections.synchronizedMap(new HashMap<>());
    public static final Map<Long, String> chats = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, List<Object>> observers = new HashMap<>();
    private static long seq;

    private NimRelay() {
    }

    static synchronized void reset() {
        account = null;
        status = StatusCode.UNLOGIN;
        microphoneMute = false;
        renders.clear();
        sessions.clear();
        chats.clear();
        observers.clear();
    }

    public static synchronized long nextId() {
        return ++seq;
    }

    /** Every callback and notification reaches the app on the main thread, as from the real SDK. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static synchronized void observe(String key, Object observer, boolean register) {
        List<Object> list = observers.get(key);
        if (list == null) observers.put(key, list = new ArrayList<>());
        list.remove(observer);
        if (register) list.add(observer);
    }

    /** Observers are read when the posted event runs, so ones registered in an earlier callback are reached. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> observers(String key) {
        List<Object> list = observers.get(key);
        return list == null ? new ArrayList<>() : new ArrayList<>((List<T>) (List<?>) list);
    }

    public static <T> void deliver(String key, T event) {
        post(() -> {
            for (Observer<T> o : NimRelay.<Observer<T>>observers(key)) o.onEvent(event);
        });
    }
}
