/*
 * Gathers app, phone, device and connection statistics and posts them as JSON error reports over
 * HTTPS in the background. One shared instance comes from getInstance. init must first receive a
 * non-null Context: until then recordSuccess, recordFailure, recordRetry and sendLog all return at
 * once. sendLog also needs setEnabled(true) before it sends anything. The record methods keep per
 * address-and-device-name counters in a private SharedPreferences file, and sendLog reads them
 * back into each report. sendLog builds a LogMessage on the calling thread and hands it to a
 * cached thread pool, where PostThread performs the request.
 */
package com.ellelor.communication.remotelog;

import android.Manifest.permission;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;

import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class RemoteLogger {
    /**
     * Set only by init with a non-null Context. While it is null, the record methods and sendLog
     * return without doing anything.
     */
    private Context context = null;
    /**
     * Created in the same init call that sets context, so it is non-null whenever context is.
     */
    private ExecutorService executor;

    /**
     * Off by default. It gates only sendLog, so the counters are still recorded while reporting is
     * disabled.
     */
    private boolean enabled = false;
    /**
     * Optional override for the reported app id. When null, the context's package name is used.
     */
    private String packageName;

    /**
     * The instance is created once, when getInstance first causes this holder class to initialize.
     * JVM class initialization guarantees a single instance even when the first calls are
     * concurrent.
     */
    private static class SingletonHolder {
        static final RemoteLogger instance = new RemoteLogger();
    }

    public static RemoteLogger getInstance() {
        return RemoteLogger.SingletonHolder.instance;
    }

    /**
     * A null ctx is ignored and leaves any earlier setup in place. Each non-null call replaces the
     * context and starts a new cached pool, which reuses idle threads and creates new ones when
     * all are busy.
     */
    public void init(Context ctx) {
        if (ctx != null) {
            this.context = ctx;
            executor = Executors.newCachedThreadPool();
        }
    }

    /**
     * Affects only app_id in later reports. The version code and name are still looked up for the
     * context's own package.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
        Log.i("SemaTextHttpsPost", "SemaTextHttpsPost setPackage() " + packageName);
    }

    /**
     * Increments the stored success count for this address and device name. The key is a plain
     * concatenation, e.g. address "A1" and name "X" give "A1Xsuccess_times". A missing key reads
     * as 0, so the first call stores 1. Being synchronized makes this read-increment-write atomic
     * with respect to the other record methods on this instance.
     */
    public synchronized void recordSuccess(String address, String deviceName) {
        if (this.context == null) {
            return;
        }
        SharedPreferences.Editor successTimesEditor = getPreferences().edit();
        long times = getPreferences().getLong(address + deviceName + "success_times", 0) + 1;
        successTimesEditor.putLong(address + deviceName + "success_times", times);
        // apply updates the in-memory preferences immediately and writes to disk asynchronously,
        // so a later read sees the new count at once.
        successTimesEditor.apply();
    }

    /**
     * Builds and queues one report. It returns with nothing sent when disabled, before init, or
     * without the INTERNET permission. All device and environment values are read now, on the
     * caller's thread, not when the post runs.
     */
    public void sendLog(String address, String deviceName, String errorId, String errorMsg, String errorKeyPath) {
        if (!this.enabled || this.context == null) {
            return;
        }
        // This permission check runs after the context null test above, so calling sendLog while
        // enabled but before init() returns before reaching it.
        int hasInternetPermission = ContextCompat.checkSelfPermission(context, permission.INTERNET);
        Log.v("SemaTextHttpsPost", "INTERNET = " + hasInternetPermission);
        // The permission state is only checked, never requested, so a denied permission silently
        // drops the report.
        if (hasInternetPermission != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (this.context != null) {
            LogMessage.MessageBuilder builder = new LogMessage.MessageBuilder();
            // The app id prefers packageName. The version code is turned into a string, e.g. "0"
            // when the package lookup fails.
            builder.setAppInfo(new LogMessage.AppInfo.AppInfoBuilder().setAppId(this.packageName == null ? this.context.getPackageName(): this.packageName)
                    .setVersionCode("" + getAppVersionCode())
                    .setVersionName(getAppVersionName())
                    .build());
            // Each helper here returns "NA" when its permission or system data is unavailable. The
            // RAM value joins two Formatter.formatFileSize results, giving text like "1.20 GB|3.50
            // GB".
            builder.setPhoneInfo(new LogMessage.PhoneInfo2.PhoneInfoBuilder()
                    .setUuid(new UuidProvider(context).getUuid())
                    .setModel(android.os.Build.MODEL)
                    .setOsVersion(android.os.Build.VERSION.RELEASE)
                    .setNation(Locale.getDefault().getCountry())
                    .setLanguage(Locale.getDefault().getLanguage())
                    .setRam(getAvailableMemory(context) + "|" + getTotalMemory(context))
                    .setBattery(getBatteryLevel(context))
                    .setNetworkStatus(getNetworkType(context))
                    .setWifi(getWifiInfo(context))
                    .build());
            // The SDK version is a fixed string. The connected device list is a snapshot taken
            // from DeviceManager at this moment.
            builder.setSdkInfo(new LogMessage.SdkInfo.SdkInfoBuilder()
                    .setSdkVersion("ASDK_2.5.0.4")
                    .setConnectedDevices(getConnectedDevices())
                    .build());
            // The error values pass through unchanged, and any that are null are omitted from the
            // JSON.
            builder.setErrorInfo(new LogMessage.ErrorInfo.ErrorInfoBuilder()
                    .setErrorId(errorId)
                    .setErrorMessage(errorMsg)
                    .setKeyPath(errorKeyPath)
                    .build());
            // st, ft and rt carry the success, failed and retry counts for this address and device
            // name. Missing keys read as 0.
            builder.setDeviceInfo(new LogMessage.DeviceInfo.DeviceInfoBuilder()
                    .setMac(address)
                    .setType(deviceName)
                    .setSuccessTimes("" + getPreferences().getLong(address + deviceName + "success_times", 0))
                    .setFailedTimes("" + getPreferences().getLong(address + deviceName + "failed_times", 0))
                    .setRetryTimes("" + getPreferences().getLong(address + deviceName + "retry_times", 0))
                    .build());

            // builder.build() runs twice here. The logged message and the queued one are therefore
            // separate LogMessage objects that share the same sections. The logged text is the
            // flat toString form, not the posted body.
            Log.i("SemaTextHttpsPost", "SemaTextHttpsPost postMessage()  " + builder.build().toString());
            enqueue(builder.build());
        } else {
            Log.v("SemaTextHttpsPost", "invalid context");
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    /**
     * Each report gets its own PostThread. It is handed to the executor as a Runnable, so run
     * executes on a pool thread and the Thread object itself is never started. If executor is
     * null, the message is dropped.
     */
    private void enqueue(LogMessage message) {
        PostThread post = new PostThread();
        post.setMessage(message);
        if (executor != null) {
            executor.execute(post);
        }
    }


    /**
     * Carries one message, which must be set before the executor runs it.
     */
    private class PostThread extends Thread {
        private LogMessage message;

        public void setMessage(LogMessage message) {
            this.message = message;
        }

        @Override
        public void run() {
            if (message == null) {
                Log.v("SemaTextHttpsPost", "message is null");
                return;
            }
            HttpsURLConnection  conn = null;
            OutputStream out = null;
            InputStream inputStream = null;
            try {
                // The posted body is the "info"-wrapped form from toJson.
                String json = message.toJson().toString();
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                // Content-Length below is this byte count, not the character count; e.g. "é" is
                // one character but two bytes.
                byte[] data = json.getBytes();

                // The endpoint string passes through SdkConfig.server, and its result becomes the
                // target URL.
                URL url =  new URL(SdkConfig.server("https://logsene-receiver.sematext.com/YOUR_LOGSENE_APP_TOKEN/android_sdk/"));
                // The cast requires an https URL. Any other connection type throws
                // ClassCastException, which the catch below absorbs.
                conn = (HttpsURLConnection ) url.openConnection();

                if(conn instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) conn).setSSLSocketFactory(TlsSocketFactory.getSocketFactory());
                }

                // Connect and read each wait at most 60 * 1000 = 60000 ms before a
                // SocketTimeoutException ends the attempt.
                conn.setConnectTimeout(60 * 1000);
                conn.setReadTimeout(60 * 1000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Content-Length", String.valueOf(data.length));
                // Getting the output stream opens the connection and sends the headers. The whole
                // body is then written in one call.
                out = conn.getOutputStream();
                out.write(data);
                out.flush();
                // read the server response; its content is not used
                inputStream = conn.getInputStream();
                // HttpURLConnection's getInputStream throws IOException for error statuses such as
                // 4xx and 5xx, so those end the attempt without the ok log line. Success reads the
                // body in 1024-byte chunks until read returns -1.
                int len = 0;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while ((len = inputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                bos.close();
                byte[] getData = bos.toByteArray();
                new String(getData, "utf-8");
                Log.v("SemaTextHttpsPost", "start postThread ----ok----- ");
            } catch (Exception e) {
            } finally{
                // Runs after success and failure alike. The streams are closed first, then
                // disconnect releases the connection. No retry is made, so a failed report is
                // lost.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Available memory, formatted as human-readable size text by the platform Formatter.
     */
    private String getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return Formatter.formatFileSize(context, memoryInfo.availMem);
    }

    /**
     * Total memory, formatted the same way. Together with the available memory it fills the two
     * halves of a_ram.
     */
    private String getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return Formatter.formatFileSize(context, memoryInfo.totalMem);
    }

    /**
     * Returns the charge percentage (0 to 100) as text on API levels above LOLLIPOP. On LOLLIPOP
     * and below it returns "NA".
     */
    private String getBatteryLevel(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return "" + batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            return "NA";
        }
    }

    /**
     * Returns the active network's type name, such as "WIFI" or "MOBILE". It returns "NA" without
     * ACCESS_NETWORK_STATE, when no network is active, or if the lookup throws.
     */
    private String getNetworkType(Context context) {
        int hasNetworkStatePermission = ContextCompat.checkSelfPermission(context, permission.ACCESS_NETWORK_STATE);
        Log.v("SemaTextHttpsPost", "ACCESS_NETWORK_STATE = " + hasNetworkStatePermission);
        if (hasNetworkStatePermission != PackageManager.PERMISSION_GRANTED){
            return "NA";
        }
        NetworkInfo info;

        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivity.getActiveNetworkInfo();
        }catch (Exception e){
            return "NA";
        }

        if (info != null) {
            return info.getTypeName();
        } else {
            return "NA";
        }
    }

    /**
     * Returns the platform's text description of the current WiFi connection. It returns "NA"
     * without ACCESS_WIFI_STATE, if the lookup throws, or if there is no connection info.
     */
    private String getWifiInfo(Context context) {
        String wifiInfo = "NA";
        int hasWifiStatePermission = ContextCompat.checkSelfPermission(context, permission.ACCESS_WIFI_STATE);
        Log.v("SemaTextHttpsPost", "ACCESS_WIFI_STATE = " + hasWifiStatePermission);
        if (hasWifiStatePermission != PackageManager.PERMISSION_GRANTED){
            return "NA";
        }
        WifiManager wifiManager;
        WifiInfo info;

        try {
            // The WiFi service is fetched from the application context, not from the context
            // passed in.
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            info = wifiManager.getConnectionInfo();
        }catch (Exception e){
            return "NA";
        }

        if(info != null){
            wifiInfo = info.toString();
        }
        return wifiInfo;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    private int getAppVersionCode() {
        int appVersionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            appVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }

    /**
     * "0.0.0" is kept only when the lookup fails. A package without a version name returns null,
     * which drops v_name from the report.
     */
    private String getAppVersionName() {
        String appVersionName = "0.0.0";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            appVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * All counters share this one private file, keyed by address, name and suffix. context must
     * already be set, because it is dereferenced here.
     */
    private synchronized SharedPreferences getPreferences() {
        return this.context.getSharedPreferences("sp_connect_times_file", context.MODE_PRIVATE);
    }

    /**
     * Same scheme as recordSuccess, using the "failed_times" suffix. For example, a third failure
     * for address "A1" and name "X" stores 3 under "A1Xfailed_times".
     */
    public synchronized void recordFailure(String address, String deviceName) {
        if (this.context == null) {
            return;
        }
        SharedPreferences.Editor faileTimesEditor = getPreferences().edit();
        long times = getPreferences().getLong(address + deviceName + "failed_times", 0) + 1;
        faileTimesEditor.putLong(address + deviceName + "failed_times", times);
        faileTimesEditor.apply();
    }

    /**
     * Same scheme as recordSuccess, using the "retry_times" suffix. These counts are reported as
     * rt.
     */
    public synchronized void recordRetry(String address, String deviceName) {
        if (this.context == null) {
            return;
        }
        SharedPreferences.Editor retryTimesEditor = getPreferences().edit();
        long times = getPreferences().getLong(address + deviceName + "retry_times", 0) + 1;
        retryTimesEditor.putLong(address + deviceName + "retry_times", times);
        retryTimesEditor.apply();
    }

    /**
     * Builds one DeviceInfo per address DeviceManager knows, tagging each with a fixed type label.
     * Entries follow a fixed order of device kinds. Only mac and type are set. An address present
     * in two lists appears twice, once with each type. Every list is fetched twice, once for its
     * size check and once for the loop.
     */
    private List<LogMessage.DeviceInfo> getConnectedDevices() {
        List<LogMessage.DeviceInfo> list = new ArrayList<>();
        // abp100
        if (DeviceManager.getInstance().getAbp100Devices().size() > 0){
            for (String address: DeviceManager.getInstance().getAbp100Devices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("ABP100").build());
            }
        }
        // am3
        if (DeviceManager.getInstance().getAm3Devices().size() > 0){
            for (String address: DeviceManager.getInstance().getAm3Devices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("AM3").build());
            }
        }
        // am3s
        if (DeviceManager.getInstance().getAm3sDevices().size() > 0){
            for (String address: DeviceManager.getInstance().getAm3sDevices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("AM3S").build());
            }
        }
        // am4
        if (DeviceManager.getInstance().getAm4Devices().size() > 0){
            for (String address: DeviceManager.getInstance().getAm4Devices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("AM4").build());
            }
        }
        if (DeviceManager.getInstance().getBg5Devices().size() > 0){
            for (String address: DeviceManager.getInstance().getBg5Devices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("BG5").build());
            }
        }
        if (DeviceManager.getInstance().getBg5sDevices().size() > 0){
            for (String address: DeviceManager.getInstance().getBg5sDevices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("BG5S").build());
            }
        }
        if (DeviceManager.getInstance().getBp3lDevices().size() > 0){
            for (String address: DeviceManager.getInstance().getBp3lDevices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("BP3L").build());
            }
        }
        if (DeviceManager.getInstance().getBp5Devices().size() > 0){
            for (String address: DeviceManager.getInstance().getBp5Devices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("BP5").build());
            }
        }
        if (DeviceManager.getInstance().getBp5sDevices().size() > 0){
            for (String address: DeviceManager.getInstance().getBp5sDevices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("BP5S").build());
            }
        }
        if (DeviceManager.getInstance().getBp7Devices().size() > 0){
            for (String address: DeviceManager.getInstance().getBp7Devices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("BP7").build());
            }
        }
        if (DeviceManager.getInstance().getBp7sDevices().size() > 0){
            for (String address: DeviceManager.getInstance().getBp7sDevices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("BP7S").build());
            }
        }
        if (DeviceManager.getInstance().getKn550btDevices().size() > 0){
            for (String address: DeviceManager.getInstance().getKn550btDevices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("KN-550BT").build());
            }
        }
        if (DeviceManager.getInstance().getKd723Devices().size() > 0){
            for (String address: DeviceManager.getInstance().getKd723Devices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("KD-723").build());
            }
        }
        if (DeviceManager.getInstance().getKd926Devices().size() > 0){
            for (String address: DeviceManager.getInstance().getKd926Devices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("KD-926").build());
            }
        }
        if (DeviceManager.getInstance().getHs2Devices().size() > 0){
            for (String address: DeviceManager.getInstance().getHs2Devices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("HS2").build());
            }
        }
        if (DeviceManager.getInstance().getHs3Devices().size() > 0){
            for (String address: DeviceManager.getInstance().getHs3Devices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("HS3").build());
            }
        }
        if (DeviceManager.getInstance().getHs4Devices().size() > 0){
            for (String address: DeviceManager.getInstance().getHs4Devices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("HS4").build());
            }
        }
        if (DeviceManager.getInstance().getHs4sDevices().size() > 0){
            for (String address: DeviceManager.getInstance().getHs4sDevices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("HS4S").build());
            }
        }
        if (DeviceManager.getInstance().getPo3Devices().size() > 0){
            for (String address: DeviceManager.getInstance().getPo3Devices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("PO3").build());
            }
        }
        if (DeviceManager.getInstance().getTs28bDevices().size() > 0){
            for (String address: DeviceManager.getInstance().getTs28bDevices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("TS28B").build());
            }
        }
        if (DeviceManager.getInstance().getFdirV3Devices().size() > 0){
            for (String address: DeviceManager.getInstance().getFdirV3Devices()) {
                list.add(new LogMessage.DeviceInfo.DeviceInfoBuilder().setMac(address).setType("FDIR-V3").build());
            }
        }
        // Returns an empty list when no devices are known. SdkInfo then serializes an empty array.
        return list;
    }
}
