package com.ellelor.layered.model2;

import android.b.l;
import android.b.m;

public class BTScanResult {

    public m<String> type = new m<>("BP5");
    public m<String> mac = new m<>("ABCDEF1234567");

    public l isLast = new l(true);
    public l isFirst = new l(true);

    /**
     * The constructor passes true to isLast and false to isFirst, along with the given type and
     * mac.
     */
    public BTScanResult(String type, String mac) {
        this.type.a(type);
        this.mac.a(mac);

        this.isLast.a(true);
        this.isFirst.a(false);
    }
}
