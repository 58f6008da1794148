package com.ellelor.bg.model;

import android.b.m;
import android.b.o;
import android.content.Context;

import com.ellelor.common.model.CommonOfflineDataItem;
import com.ellelor.common.util.DisplayUtils;

/**
 * Observable view of one history entry; the fields are filled once in the constructor and keep no
 * link to later changes in data.
 */
public class BGOfflineDataItem extends CommonOfflineDataItem {
    public m<String> blood_glucose = new m<>();
    public m<String> unit = new m<>();
    public o timeProofing = new o();
    public m<String> dataID = new m<>();
    public BGOfflineData.BGOfflineDataItem data;

    public BGOfflineDataItem(Context context, BGOfflineData.BGOfflineDataItem data) {
        this.data = data;
        // Date and time of day are both derived from the same date string, parsed with the pattern
        // "yyyy-MM-dd HH:mm:ss".
        this.date.a(DisplayUtils.formatDate(data.date, "yyyy-MM-dd HH:mm:ss"));
        this.time.a(DisplayUtils.formatTimeOfDay(context, data.date,"yyyy-MM-dd HH:mm:ss"));
        // String.valueOf turns a null blood_glucose into the text "null" rather than leaving the
        // field null.
        this.blood_glucose.a(String.valueOf(data.blood_glucose));
        this.unit.a(data.unit);
        this.timeProofing.b(data.timeProofing);
        this.dataID.a(data.dataID);
    }
}
