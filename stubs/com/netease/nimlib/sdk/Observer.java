// Stand-in for the NetEase NIM SDK (no registry serves it): an event observer.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
