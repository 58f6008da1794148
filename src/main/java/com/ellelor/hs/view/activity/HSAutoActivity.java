/*
 * Same activity as HSActivity, but it reports Auto orientation instead of Portrait.
 */
package com.ellelor.hs.view.activity;

import com.ellelor.common.LayeredResult;

public class HSAutoActivity extends HSActivity {
	@Override
	public LayeredResult.Orientation getOrientation() {
		return LayeredResult.Orientation.Auto;
	}
}
