package com.ellelor.communication.discovery;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

/**
 * Finds an attached wired device by the model in its USB product name.
 */
class UsbUtil {

    static UsbDevice findDecg3(Context context) {
        return find(context, "ECG3");
    }

    static UsbDevice findDbp3m(Context context) {
        return find(context, "BP3M");
    }

    private static UsbDevice find(Context context, String model) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // UsbDevice.getProductName exists only from API 21, so older systems never find a device.
        if (usbManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            String name = device.getProductName();
            // The match is on a substring of the upper-cased name. The first matching device wins.
            if (name != null && name.toUpperCase().contains(model)) {
                return device;
            }
        }
        return null;
    }
}
