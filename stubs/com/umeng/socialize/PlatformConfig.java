// Stand-in for Umeng share (no registry serves it): platform keys are accepted and not used.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appKey) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
