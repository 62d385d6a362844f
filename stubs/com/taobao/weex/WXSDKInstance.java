// Stand-in for the Weex SDK (no registry serves it): a page instance without a JS engine; rendering hands the
// listener a plain view naming the URL, and global events fired at the page are logged (tag "WXSDKInstance").
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger ids = new AtomicInteger();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String instanceId = String.valueOf(ids.incrementAndGet());
    private final Context context;
    private IWXRenderListener renderListener;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDestroy() {
        return destroyed;
    }

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    /**
     * Shows the URL as plain text; Weex fetches and renders the page bundle.
     */
    public void renderByUrl(String pageName, String url) {
        handler.post(() -> {
            if (destroyed || renderListener == null) {
                return;
            }
            TextView view = new TextView(context);
            view.setText(url);
            renderListener.onViewCreated(this, view);
        });
    }

    /**
     * Only logs; Weex delivers the event to the page's script.
     */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        Log.i("WXSDKInstance", instanceId + " " + eventName + " " + params);
    }

    /**
     * Weex forwards these to modules; here they do nothing.
     */
    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroyed = true;
        renderListener = null;
    }
}
