/*
 * Each method applies one visibility, enabled or selected state to every view passed, in argument
 * order. A null element in the array throws NullPointerException.
 */
package com.evvatec.musictraining.netease.utils;

import android.view.View;

public class UiUtils {
    public static void viewsVisibility(int visibility, View... views) {
        for (View view : views)
            view.setVisibility(visibility);
    }

    public static void viewsEnabled(boolean enabled, View... views) {
        for (View view : views)
            view.setEnabled(enabled);
    }

    public static void viewsSelected(boolean selected, View... views) {
        for (View view : views)
            view.setSelected(selected);
    }
}
