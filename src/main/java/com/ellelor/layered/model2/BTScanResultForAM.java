package com.ellelor.layered.model2;

import android.b.l;
import android.b.m;
import android.text.TextUtils;

import com.ellelor.common.util.DeviceType;
import com.ellelor.common.view.widget.CustomEditText;

public class BTScanResultForAM {
    public m<String> type = new m<>("AM4");
    public m<String> mac = new m<>("ABCDEF1234567");
    public m<String> random = new m<>("1234");
    public m<String> randomLast2 = new m<>("");

    public l isLast = new l(true);
    public l isFirst = new l(true);

    public l isError = new l(false);

    public CustomEditText.TextChangeListener onTextChangeListener = null;

    public DeviceType deviceType = null;

    private String randomLast2Digit = "";

    /**
     * The random string has to be at least 4 characters long, or substring throws.
     */
    public BTScanResultForAM(DeviceType deviceType, String mac, String random) {
        this.deviceType = deviceType;

        this.type.a(deviceType.title);
        this.mac.a(mac);
        // The first 4 characters go to random and the rest is kept as the PIN. For example,
        // "123456" gives "1234" and "56".
        this.random.a(random.substring(0, 4));
        this.randomLast2Digit = random.substring(4);

        this.isLast.a(true);
        this.isFirst.a(false);
    }

    /**
     * Compares against the characters after the fourth. randomLast2Digit is never null, so a null
     * pin never matches.
     */
    public boolean checkPin(String pin) {
        return TextUtils.equals(randomLast2Digit, pin);
    }
}
