// Stand-in for the NetEase NIM SDK (no registry serves it): the whiteboard sessions, paired by the relay. A session started by the logged-in
// account gets a peer session for the named account; each side has its own local session id.
package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.constant.RTSEventType;
import com.netease.nimlib.sdk.rts.constant.RTSTimeOutEvent;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSCalleeAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;
import com.netease.nimlib.sdk.rts.model.RTSOptions;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.util.Arrays;
import java.util.List;

public class RTSManager {
    private static final RTSManager INSTANCE = new RTSManager();

    private static class Session {
        String id;
        String account;
        boolean caller;
        boolean accepted;
        Session peer;
    }

    public static RTSManager getInstance() {
        return INSTANCE;
    }

    private static Session session(String id) {
        return (Session) NimRelay.sessions.get(id);
    }

    private static Session side(String account, boolean caller) {
        Session s = new Session();
        s.id = "rts" + NimRelay.nextId();
        s.account = account;
        s.caller = caller;
        NimRelay.sessions.put(s.id, s);
        return s;
    }

    /**
     * Here the tunnel types and options are ignored: each session has a single DATA tunnel, and
     * that is all the channel-state callbacks ever report, whereas the NIM SDK opens the tunnel
     * types it is given.
     */
    public String start(String account, List<RTSTunnelType> types, RTSOptions options, RTSNotifyOption notifyOption,
                        RTSCallback<RTSData> callback) {
        Session caller = side(NimRelay.account, true), callee = side(account, false);
        caller.peer = callee;
        callee.peer = caller;
        NimRelay.post(() -> callback.onSuccess(new RTSData(caller.id, account, notifyOption.extendMessage)));
        NimRelay.deliver("rtsIncoming", new RTSData(callee.id, caller.account, notifyOption.extendMessage));
        return caller.id;
    }

    public void accept(String sessionId, RTSOptions options, RTSCallback<Boolean> callback) {
        Session s = session(sessionId);
        if (s == null) {
            NimRelay.post(() -> callback.onFailed(404));
            return;
        }
        s.accepted = s.peer.accepted = true;
        long channelId = NimRelay.nextId();
        NimRelay.post(() -> callback.onSuccess(true));
        NimRelay.deliver("rtsAck:" + s.peer.id, new RTSCalleeAckEvent(RTSEventType.CALLEE_ACK_AGREE));
        NimRelay.post(() -> {
            for (Session side : new Session[]{s.peer, s}) {
                for (RTSChannelStateObserver o : NimRelay.<RTSChannelStateObserver>observers("rtsState:" + side.id)) {
                    o.onChannelEstablished(side.id, RTSTunnelType.DATA);
                    o.onConnectResult(side.id, RTSTunnelType.DATA, channelId, 200, "");
                    o.onUserJoin(side.id, RTSTunnelType.DATA, side.peer.account);
                }
            }
        });
    }

    /** Closing before the answer tells the other side (cancel or refusal); closing after it, the peer leaves. */
    public void close(String sessionId, RTSCallback<Void> callback) {
        Session s = (Session) NimRelay.sessions.remove(sessionId);
        if (s != null) NimRelay.sessions.remove(s.peer.id);
        NimRelay.post(() -> callback.onSuccess(null));
        if (s == null) return;
        Session peer = s.peer;
        if (s.accepted) {
            NimRelay.post(() -> {
                for (RTSChannelStateObserver o : NimRelay.<RTSChannelStateObserver>observers("rtsState:" + peer.id)) {
                    o.onUserLeave(peer.id, RTSTunnelType.DATA, s.account, 0);
                }
            });
        } else if (s.caller) {
            NimRelay.deliver("rtsHangUp:" + peer.id, new RTSCommonEvent());
        } else {
            NimRelay.deliver("rtsAck:" + peer.id, new RTSCalleeAckEvent(RTSEventType.CALLEE_ACK_REJECT));
        }
    }

    /** Hands the bytes to the paired session's data observers, under the sender's account. */
    public boolean sendData(RTSTunData data) {
        Session s = session(data.getSessionId());
        if (s == null) return false;
        byte[] bytes = Arrays.copyOf(data.getData(), data.getLength());
        NimRelay.deliver("rtsData:" + s.peer.id, new RTSTunData(s.peer.id, s.account, bytes, bytes.length));
        return true;
    }

    public void observeIncomingSession(Observer<RTSData> observer, boolean register) {
        NimRelay.observe("rtsIncoming", observer, register);
    }

    public void observeHangUpNotification(String sessionId, Observer<RTSCommonEvent> observer, boolean register) {
        NimRelay.observe("rtsHangUp:" + sessionId, observer, register);
    }

    public void observeCalleeAckNotification(String sessionId, Observer<RTSCalleeAckEvent> observer, boolean register) {
        NimRelay.observe("rtsAck:" + sessionId, observer, register);
    }

    public void observeChannelState(String sessionId, RTSChannelStateObserver observer, boolean register) {
        NimRelay.observe("rtsState:" + sessionId, observer, register);
    }

    public void observeReceiveData(String sessionId, Observer<RTSTunData> observer, boolean register) {
        NimRelay.observe("rtsData:" + sessionId, observer, register);
    }

    /**
     * Nothing in this stub ever delivers on this key, so timeout observers are never called,
     * unlike in the NIM SDK, which reports session timeouts through them.
     */
    public void observeTimeoutNotification(String sessionId, Observer<RTSTimeOutEvent> observer, boolean register) {
        NimRelay.observe("rtsTimeout:" + sessionId, observer, register);
    }
}
