/*
 * Lists each supported device with its numeric code, display title, model name, SDK model name and
 * a feature bit mask. fromCode maps a code string back to a constant, with UNKNOWN as the
 * fallback.
 */
package com.ellelor.common.util;

import android.text.TextUtils;

/**
 * Device types of the SDK.
 */
public enum DeviceType {
	UNKNOWN("unknown", "unknown", "unknown", 0L),
	BP5("100", "Feel (BP5)", "BP5", 1L << 25),
	BP3L("101", "Ease (BP3L)", "BP3L", 1L << 5),
	BPTRACK("102", "Track (KN550BT)", "KN550BT", "KN-550BT", 1L << 7),
	BP7S("103", "View (BP7S)", "BP7S", 1L << 24),
	BP7("104", "Sense (BP7)", "BP7", 1L << 26),
	AM3S("200", "Edge (AM3S)", "AM3S", 1L << 1),
	AM4("201", "Wave (AM4)", "AM4", 1L << 2),
	PO3("300", "Air (PO3)", "PO3", 1L << 3),
	BG5("400", "Smart (BG5)", "BG5", 1L << 32),
	BG5S("401", "Gluco+ (BG5S)", "BG5S", 1L << 12),
	BG1("402", "Align (BG1)", "BG1", -1L),
	HS4("500", "Lite (HS4)", "HS4", 1L << 4),
	HS4S("501", "Lite (HS4S)", "HS4S", 1L << 28),
	HS2("502", "Lite (HS2)", "HS2", 1L << 17),
	THV3("600", "FDIR-V3", "FDIR-V3", 1L << 6),
	ECG3("700", "Rhythm (ECG3)", "ECG3", 1L << 20),
	ECG3_USB("701", "Rhythm (ECG3)", "ECGUSB", 1L << 21);

	public String code;
	public String title;
	public String model;
	public String sdkModel;
	public long featureFlag;
	
	/**
	 * With this constructor sdkModel equals model. Only BPTRACK uses the five-argument form, where
	 * the two differ ("KN550BT" and "KN-550BT").
	 */
	private DeviceType(String code, String title, String model, long featureFlag) {
		this.code = code;
		this.title = title;
		this.model = model;
		this.sdkModel = model;
		this.featureFlag = featureFlag;
	}

	private DeviceType(String code, String title, String model, String sdkModel, long featureFlag) {
		this.code = code;
		this.title = title;
		this.model = model;
		this.sdkModel = sdkModel;
		this.featureFlag = featureFlag;
	}

	/**
	 * Linear scan using TextUtils.equals, so a null code or any unlisted code (for example "999")
	 * returns UNKNOWN instead of throwing.
	 */
	public static DeviceType fromCode(String code) {
		DeviceType[] types = DeviceType.values();
		
		for (DeviceType type : types) {
			if (TextUtils.equals(code, type.code))
				return type;
		}
		
		return UNKNOWN;
	}
}
