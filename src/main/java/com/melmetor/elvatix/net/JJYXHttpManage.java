/*
 * Sends form-encoded POST requests off the main thread and reports each outcome once through
 * JJYXHttpListener. post starts a new Thread that runs the blocking doPost. It then hops back
 * through JJYXSDK.runOnMainThread to call succeed with the UTF-8 body, or fail with a message. Any
 * exception, a timeout or a non-200 status all take the fail path.
 */
package com.melmetor.elvatix.net;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.interfaces.JJYXHttpListener;
import com.melmetor.elvatix.utils.Logs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 融合服务器请求：表单POST在工作线程发送，结果在主线程回调
 */
public class JJYXHttpManage {

    /**
     * Milliseconds, applied separately to connecting and to each read, so a slow response can take
     * longer than 10 s in total.
     */
    private static final int TIMEOUT = 10000;

    private static JJYXHttpManage instance;

    public static JJYXHttpManage getInstance() {
        if (instance == null) {
            instance = new JJYXHttpManage();
        }
        return instance;
    }

    private JJYXHttpManage() {
    }

    public void post(final String url, final Map<String, String> params, final Map<String, String> headers, final JJYXHttpListener listener) {
        // One new thread per call, with no pool or limit on concurrent requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data;
                try {
                    data = doPost(url, params, headers);
                } catch (Exception e) {
                    Logs.i("请求失败:" + url + " " + e);
                    final String msg = "网络错误:" + e.getMessage();
                    JJYXSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.fail(msg);
                        }
                    });
                    return;
                }
                JJYXSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.succeed(data);
                    }
                });
            }
        }).start();
    }

    /**
     * Called only on the worker thread. Pair order follows the iteration order of params, which a
     * HashMap does not fix.
     */
    private String doPost(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value sends an empty field, e.g. "x=". URLEncoder turns a space into + and
            // non-ASCII text into UTF-8 percent escapes.
            String value = entry.getValue() == null ? "" : entry.getValue();
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Set before the caller's headers, so a Content-Type among them replaces this one.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Closing the stream here completes the body before getResponseCode reads the status.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // Only 200 counts; even 201 or 204 throws and reaches the listener as fail with "HTTP"
            // and the status.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + status);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on every exception, releasing the connection either way.
            conn.disconnect();
        }
    }
}
