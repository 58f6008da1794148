/*
 * Same activity as HSActivity, but it reports Landscape orientation instead of Portrait.
 */
package com.ellelor.hs.view.activity;

import com.ellelor.common.LayeredResult;

public class HSLandscapeActivity extends HSActivity {

	@Override
	public LayeredResult.Orientation getOrientation() {
		return LayeredResult.Orientation.Landscape;
	}

}
