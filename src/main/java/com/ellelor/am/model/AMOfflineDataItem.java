/*
 * Holds display strings for one summary row as observable data-binding fields, so a bound layout
 * updates whenever a field is set. Every text starts as "0". Sleep and swim durations are split
 * into separate hour and minute texts, and showSwimLayout starts false.
 */
package com.ellelor.am.model;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

public class AMOfflineDataItem {
    public AMOfflineData data;

    public ObservableField<String> date = new ObservableField<>("0");
    public ObservableField<String> steps = new ObservableField<>("0");
    public ObservableField<String> activityCalorie = new ObservableField<>("0");

    public ObservableField<String> sleepTimeHourPart = new ObservableField<>("0");
    public ObservableField<String> sleepTimeMinutePart = new ObservableField<>("0");
    public ObservableField<String> sleepEfficiency = new ObservableField<>("0");

    public ObservableField<String> swimTimeHourPart = new ObservableField<>("0");
    public ObservableField<String> swimTimeMinutePart = new ObservableField<>("0");
    public ObservableField<String> swimCalorie = new ObservableField<>("0");

    public ObservableBoolean showSwimLayout = new ObservableBoolean(false);
}
