package com.ellelor.communication.base.auth;

import android.content.Context;
import android.util.Log;

import com.ellelor.communication.base.auth.model.LicenseModel;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Asks the licence server whether an app id may use the SDK. Only the server's answer grants
 * access: a granted licence is kept locally (DaoManager), a refusal removes it, and no answer
 * (server unreachable, timeout, unreadable reply) is a refusal.
 */
public class SDKAuthPermissions {

    public enum STATUS {
        VALID,
        INVALID,
        FREE_PERIOD
    }

    /**
     * Address of the licence server. Runs on this machine point it at a stand-in on loopback.
     */
    public static String serverUrl = "http://127.0.0.1:8089/license";

    /**
     * The licence of the last app id the server granted, or null.
     */
    public static LicenseModel mLicenseModel;

    /**
     * Blocks the caller for up to 10 s. VALID stores the licence and sets mLicenseModel.
     * FREE_PERIOD clears mLicenseModel but keeps the stored licence. INVALID, and any failure,
     * clears both.
     */
    public static STATUS sdkAuthWithAppId(Context context, final String appId, final boolean isLayeredApp) {
        DaoManager.init(context);
        final String packageName = context.getPackageName();
        // A new executor on each call. shutdownNow interrupts a request still running after the 10
        // s wait.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        JSONObject answer;
        try {
            // The network is not used on the calling (UI) thread.
            answer = executor.submit(new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    return request(appId, packageName, isLayeredApp);
                }
            }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.w("SDKAuthPermissions", "licence server not reached: " + e);
            answer = null;
        } finally {
            executor.shutdownNow();
        }

        // Starts as a refusal so every failed step below ends as INVALID.
        STATUS status = STATUS.INVALID;
        try {
            // An answer naming another app id is ignored and counts as a refusal.
            if (answer != null && appId.equals(answer.optString("appid"))) {
                // valueOf throws on an unknown status string, and the catch turns that into
                // INVALID.
                status = STATUS.valueOf(answer.getString("status"));
            }
            if (status == STATUS.VALID) {
                mLicenseModel = LicenseModel.fromJson(answer);
                DaoManager.saveLicenseModel(mLicenseModel);
            } else if (status == STATUS.FREE_PERIOD) {
                mLicenseModel = null;
            }
        } catch (Exception e) {
            Log.w("SDKAuthPermissions", "unreadable licence answer: " + answer, e);
            status = STATUS.INVALID;
        }
        if (status == STATUS.INVALID) {
            mLicenseModel = null;
            DaoManager.deleteLicenseModel(appId);
        }
        return status;
    }

    /**
     * Posts {"appid", "package", "layered"} as UTF-8 JSON, with 5 s connect and read timeouts. A
     * reply with status 400 or above is still parsed, so a JSON error body goes through the same
     * appid and status checks.
     */
    private static JSONObject request(String appId, String packageName, boolean isLayeredApp) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            byte[] body = new JSONObject().put("appid", appId).put("package", packageName)
                    .put("layered", isLayeredApp).toString().getBytes("UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // With no error stream the reply stays empty, fails to parse, and the call ends as a
            // refusal.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            return new JSONObject(reply.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
