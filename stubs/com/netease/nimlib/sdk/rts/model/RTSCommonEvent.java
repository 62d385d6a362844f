// Stand-in for the NetEase NIM SDK (no registry serves it): the caller's hang-up, given to the callee.
package com.netease.nimlib.sdk.rts.model;

public class RTSCommonEvent {
}
