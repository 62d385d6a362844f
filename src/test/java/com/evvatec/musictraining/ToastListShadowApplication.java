package com.evvatec.musictraining;

import android.app.Application;
import android.widget.Toast;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tests' shadow of Application (robolectric.properties): the shown toasts are kept in a list that takes adds
 * from any thread. Umeng's common SDK shows its own toast from a background thread while a test shows and checks
 * its toasts, and Robolectric's plain list could lose one of two adds at once or fail a check that walks it.
 */
@Implements(Application.class)
public class ToastListShadowApplication extends ShadowApplication {
    private final List<Toast> shownToasts = new CopyOnWriteArrayList<>();

    @Override
    public List<Toast> getShownToasts() {
        return shownToasts;
    }
}
