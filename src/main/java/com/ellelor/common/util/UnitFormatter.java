/*
 * Turns stored measurements into display strings for a chosen unit. Weight arrives in kilograms,
 * pressure is divided by 7.5 for kPa, temperature is converted from Celsius when Fahrenheit is
 * asked for, and glucose is either passed through or converted to mmol/L. An unrecognised unit
 * falls back as each method decides.
 */
package com.ellelor.common.util;

import android.text.TextUtils;

import com.ellelor.bg.datetime.DateTimeUtils;

import java.util.Locale;

public class UnitFormatter {

	/**
	 * 格式化体重（显示的时候使用）
	 *
	 * @param unit
	 *            体重单位
	 */
	public static String formatWeight(String unit, float weight) {

		// A null unit throws in this switch. Any unit other than the three listed returns "".
		switch (unit) {
			case "kg":
				return String.format(Locale.US, "%.1f", DisplayUtils.roundToTenth(weight));
			case "lbs": {
				// Gives tenths of a pound, which are then truncated, not rounded. For example, 70
				// kg gives about 1543.2, shown as "154.3".
				double value = ((double) weight * 10 + 0.00005) * 220462 / 100000;
				int integer = (int) (value / 10);
				int fraction = (int) (value % 10);
				return integer + "." + fraction;
			}
			case "st": {
				double value = ((double) weight * 10 + 0.00005) * 220462 / 100000;
				// Stones are 140 tenths of a pound, and the part after the colon is whole pounds.
				// For example, 70 kg gives 1543.2 tenths, so 11 stone and 3.2 tenths left over,
				// shown as "11:0".
				int integer = (int) (value / 10 / 14);
				int fraction = ((int) (value % 140)) / 10;
				return integer + ":" + fraction;
			}
		}

		return "";
	}

	/**
	 * 格式化压强
	 *
	 * @param unit
	 *            单位
	 * @param pressure
	 *            压强
	 * @return 格式化后的数据
	 */
	public static String formatPressure(String unit, int pressure) {
		switch (unit) {
			case "kPa":
				// Only "kPa" converts; for example, 120 becomes "16.0". Other units print the
				// integer as it is.
				return String.format(Locale.US, "%.01f", (double) pressure / 7.5);
		}
		return String.valueOf(pressure);
	}

	/**
	 * 格式化体温
	 *
	 * @param unit
	 *            体温单位
	 * @param temperature
	 *            体温
	 * @return 格式化后的数据
	 */
	public static String formatTemperature(String unit, String temperature) {
		if (TextUtils.isEmpty(temperature))
			return "0.0";

		// Throws NumberFormatException if the text is not numeric. The "℉" branch turns 37 into
		// 98.6.
		double t = Double.valueOf(temperature);
		switch (unit) {
			case "℉":
				t = t * 1.8 + 32.0;
				break;
		}

		return String.format(Locale.US, "%.1f", t);
	}

	public static String formatGlucose(String unit, int bloodGlucose) {
		if (unit.equals("mg/dL")) {
			return bloodGlucose + "";
		}
		return DateTimeUtils.toMmolPerLiter(bloodGlucose) + "";
	}

}
