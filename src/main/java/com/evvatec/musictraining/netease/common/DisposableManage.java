/*
 * Groups RxJava Disposables under string keys so they can be disposed per key or all at once, and
 * acts as a Disposable itself. Every addition goes through one method, which can first dispose
 * whatever is already stored under the key. All map changes happen under the instance lock. Once
 * dispose has run, the manager stays disposed, and any disposable added afterwards is disposed at
 * once instead of being stored.
 */
package com.evvatec.musictraining.netease.common;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DisposableManage implements Disposable {

    /**
     * The overloads that take no key use this key, so all of their disposables share one group.
     */
    private final String UNKNOWN = "unknown";
    /**
     * Volatile so that the unlocked fast-path checks see a dispose done on another thread.
     */
    private volatile boolean disposed = false;
    private Map<String, Set<Disposable>> disposableMap = new HashMap<>();

    public void addDisposed(@NonNull String key, @NonNull Disposable disposable) {
        add(key, disposable, true);
    }

    public void add(@NonNull String key, @NonNull Disposable disposable) {
        add(key, disposable, false);
    }

    public void add(@NonNull Disposable disposable) {
        add(UNKNOWN, disposable, false);
    }

    public void addDisposed(@NonNull Disposable disposable) {
        add(UNKNOWN, disposable, true);
    }

    public void add(@NonNull Disposable disposable, boolean disposeCurrent) {
        add(UNKNOWN, disposable, disposeCurrent);
    }

    public void add(@NonNull String key, @NonNull Disposable disposable, boolean disposeCurrent) {
        // Empty keys and disposables that are already disposed are ignored and not stored.
        if (TextUtils.isEmpty(key) || disposable == null || disposable.isDisposed()) {
            return;
        }

        // Checked once without the lock as a fast path, then again inside the lock, since dispose
        // may run in between.
        if (disposed) {
            disposable.dispose();
            return;
        }

        synchronized (this) {
            if (disposed) {
                disposable.dispose();
                return;
            }
            if (disposableMap == null) {
                disposableMap = new HashMap<>();
            }

            // The old entries are disposed and dropped, and the new disposable is added after
            // them, so it is not disposed here.
            if (disposableMap.get(key) != null && disposeCurrent) {
                disposedFromAll(disposableMap.remove(key));
            }

            // Each key maps to a HashSet, so adding the same disposable twice under one key keeps
            // a single entry.
            if (disposableMap.get(key) == null) {
                disposableMap.put(key, new HashSet<>());
            }

            disposableMap.get(key).add(disposable);
        }
    }


    /**
     * Disposes every set in the map, one key at a time; dispose uses it on the map it has
     * detached.
     */
    private void disposedFromAll(Map<String, Set<Disposable>> disposable){
        if (disposable == null) {
            return;
        }
        for (String s : disposable.keySet()) {
            disposedFromAll(disposable.get(s));
        }
    }

    private void disposedFromAll(Collection<Disposable> disposable){
        if (disposable == null) {
            return;
        }
        for (Disposable disposable1 : disposable) {
            try {
                disposable1.dispose();
            } catch (Throwable e){
                // a failing disposable must not stop the others
            }
        }
    }

    public void clear() {
        synchronized (this) {
            if (disposed) {
                return;
            }
        }

    }

    public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (this) {
            // Entries under the key are disposed and dropped from the map.
            if (disposed || disposableMap == null || disposableMap.get(key) == null) {
                return;
            }
            disposedFromAll(disposableMap.remove(key));
        }
    }

    @Override
    public void dispose() {
        // Unlocked fast exit when the manager is already disposed.
        if (disposed) {
            return;
        }
        Map<String, Set<Disposable>> disposable;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            // The map is detached under the lock and disposed after the lock is released, so the
            // individual dispose calls never run while this lock is held, and later adds see
            // disposed as true.
            disposable = disposableMap;
            disposableMap = null;
        }
        disposedFromAll(disposable);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
