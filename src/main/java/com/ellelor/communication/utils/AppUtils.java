package com.ellelor.communication.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

/**
 * Platform capability checks.
 */
public class AppUtils {

    public static boolean isSupportBLE(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * BLE scans need a location permission from API 23 on.
     */
    public static boolean checkLocationAndApiLevel(Context context) {
        // Before API 23 permissions are granted at install time, so there is no runtime check to
        // make.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Either the fine or the coarse location permission is enough.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Free bytes of the internal data storage.
     */
    public static long availMem() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Bytes available to apps; this can be less than the total free space.
        return stat.getAvailableBytes();
    }
}
