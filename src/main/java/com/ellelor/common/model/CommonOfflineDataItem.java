/*
 * Bindable row for the offline data list: observable date, time and date visibility feed the
 * layout, while the checked flag, starting true, drives the presenter's selection counts.
 */
package com.ellelor.common.model;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

public class CommonOfflineDataItem {
    public ObservableField<String> date = new  ObservableField<>();
    public ObservableField<String> time = new ObservableField<>();
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public ObservableInt dateVisibility = new ObservableInt();
    public ObservableBoolean isChecked = new ObservableBoolean(true);
    public View.OnClickListener onClickListener;
}
