package com.ellelor.communication.utils;

import com.ellelor.communication.remotelog.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking JSON POST over HttpURLConnection; the server part of the URL goes through
 * SdkConfig.server. A reply body is handed to the callback; failures are only logged.
 */
public class OkHttpClientManager {
    private static final String TAG = "OkHttpClientManager";
    private static final OkHttpClientManager INSTANCE = new OkHttpClientManager();

    public interface HttpCallback {
        void onSuccess(String body);
    }

    public static OkHttpClientManager getInstance() {
        return INSTANCE;
    }

    /**
     * Blocks until the reply has been read; Android refuses network access on the main thread, so
     * call this from another thread.
     */
    public void postJson(String url, String json, HttpCallback callback) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(SdkConfig.server(url)).openConnection();
            // Connecting and reading each wait at most 15 s; a timeout is an IOException and is
            // only logged.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws for HTTP status 400 and above, so only replies below that
            // reach the callback.
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            // The callback runs on the calling thread; a runtime exception it throws is not caught
            // here.
            callback.onSuccess(new String(body.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "postJson() " + e);
        } finally {
            if (conn != null) {
                // Runs after success and after failure alike.
                conn.disconnect();
            }
        }
    }
}
