// Stand-in for the NetEase NIM SDK (no registry serves it): engine parameters (the device-less engine keeps them only).
package com.netease.nimlib.sdk.avchat.model;

import java.util.HashMap;
import java.util.Map;

public class AVChatParameters {
    public static final String KEY_VIDEO_TRANSPORT_MIRROR = "video_transport_mirror";
    public static final String KEY_AUDIO_CALL_PROXIMITY = "audio_call_proximity";
    public static final String KEY_VIDEO_ROTATE_IN_RENDING = "video_rotate_in_rending";
    private final Map<String, Object> values = new HashMap<>();

    public void set(String key, Object value) {
        values.put(key, value);
    }
}
