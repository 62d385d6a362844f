/*
 * Runs the HTTP requests the weex runtime asks for with HttpURLConnection on an RxJava io() worker
 * thread and returns the outcome as one WXResponse per request. sendRequest builds the connection
 * from the WXRequest and sends the body if there is one. readAll then drains whichever stream
 * carries the reply. The listener is called on that worker thread, not on the main thread.
 */
package com.evvatec.musictraining.extend;

import android.text.TextUtils;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * weex 网络请求，在子线程中执行
 */
public class BingoWXHttpAdapter implements IWXHttpAdapter {

    @Override
    public void sendRequest(WXRequest request, OnHttpListener listener) {
        Schedulers.io().scheduleDirect(() -> {
            WXResponse response = new WXResponse();
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(request.url).openConnection();
                conn.setConnectTimeout(request.timeoutMs);
                conn.setReadTimeout(request.timeoutMs);
                // An empty or null method falls back to GET, and any other is upper-cased, so
                // "post" becomes "POST".
                conn.setRequestMethod(TextUtils.isEmpty(request.method) ? "GET" : request.method.toUpperCase());
                if (request.paramMap != null) {
                    for (Map.Entry<String, String> e : request.paramMap.entrySet()) {
                        conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                }
                // setDoOutput must be called before getOutputStream. The body goes out as UTF-8
                // only when it is non-empty.
                if (!TextUtils.isEmpty(request.body)) {
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(request.body.getBytes("UTF-8"));
                    }
                }
                int code = conn.getResponseCode();
                response.statusCode = String.valueOf(code);
                // Codes of 400 and up are read from the error stream, so a 404 gives statusCode
                // "404" with the server's error body as originalData.
                response.originalData = readAll(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
            } catch (IOException e) {
                // An I/O failure such as a timeout, refused connection or malformed URL reports -1
                // in both codes with the exception message, and the listener below is still
                // called.
                response.statusCode = "-1";
                response.errorCode = "-1";
                response.errorMsg = e.getMessage();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            listener.onHttpFinish(response);
        });
    }

    /**
     * Copies the stream into a byte array in 4096-byte chunks and closes it. A null stream, which
     * getErrorStream can return, yields an empty array instead of throwing.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try (InputStream is = in) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }
}
