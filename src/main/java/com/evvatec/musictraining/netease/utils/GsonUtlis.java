/*
 * One Gson with default settings, shared by every caller of getGson.
 */
package com.evvatec.musictraining.netease.utils;

import com.google.gson.Gson;

public class GsonUtlis {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
