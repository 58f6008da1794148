/*
 * Holds one scanned device's type and MAC as observable fields for data binding, plus first and
 * last flags for list layouts.
 */
package com.ellelor.layered.model2;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

public class BTScanResult {

    public ObservableField<String> type = new ObservableField<>("BP5");
    public ObservableField<String> mac = new ObservableField<>("ABCDEF1234567");

    public ObservableBoolean isLast = new ObservableBoolean(true);
    public ObservableBoolean isFirst = new ObservableBoolean(true);

    /**
     * The constructor sets last to true and first to false, replacing both field defaults.
     */
    public BTScanResult(String type, String mac) {
        this.type.set(type);
        this.mac.set(mac);

        this.isLast.set(true);
        this.isFirst.set(false);
    }
}
