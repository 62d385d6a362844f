// Stand-in for the NetEase NIM SDK (no registry serves it): the options NIMClient.init takes.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public boolean reducedIM;
    public boolean asyncInitSDK;
    public String sdkStorageRootPath;
}
