/*
 * The pulse-oximeter activity, reporting Landscape orientation instead of Portrait.
 */
package com.ellelor.po.view.activity;

import com.ellelor.common.LayeredResult;

public class POLandscapeActivity extends POActivity
{
	@Override
	public LayeredResult.Orientation getOrientation()
	{
		return LayeredResult.Orientation.Landscape;
	}
}
