/*
 * Bindable scan result for a device that carries a random code. The constructor takes the device
 * type's title and splits the code into a shown four-character prefix and a hidden remainder.
 * checkPin then compares user input against that remainder.
 */
package com.ellelor.layered.model2;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.TextUtils;

import com.ellelor.common.util.DeviceType;
import com.ellelor.common.view.widget.CustomEditText;

public class BTScanResultForAM {
    public ObservableField<String> type = new ObservableField<>("AM4");
    public ObservableField<String> mac = new ObservableField<>("ABCDEF1234567");
    public ObservableField<String> random = new ObservableField<>("1234");
    public ObservableField<String> randomLast2 = new ObservableField<>("");

    public ObservableBoolean isLast = new ObservableBoolean(true);
    public ObservableBoolean isFirst = new ObservableBoolean(true);

    public ObservableBoolean isError = new ObservableBoolean(false);

    public CustomEditText.TextChangeListener onTextChangeListener = null;

    public DeviceType deviceType = null;

    private String randomLast2Digit = "";

    public BTScanResultForAM(DeviceType deviceType, String mac, String random) {
        this.deviceType = deviceType;

        this.type.set(deviceType.title);
        this.mac.set(mac);
        // random must have at least four characters or substring throws; for "123456" the shown
        // part is "1234" and the stored remainder is "56".
        this.random.set(random.substring(0, 4));
        this.randomLast2Digit = random.substring(4);

        this.isLast.set(true);
        this.isFirst.set(false);
    }

    /**
     * Requires an exact string match with no trimming; a null pin returns false, because the
     * stored remainder comes from substring and is never null.
     */
    public boolean checkPin(String pin) {
        return TextUtils.equals(randomLast2Digit, pin);
    }
}
