/*
 * The pulse-oximeter activity, reporting Auto orientation instead of Portrait.
 */
package com.ellelor.po.view.activity;

import com.ellelor.common.LayeredResult;

public class POAutoActivity extends POActivity
{
	@Override
	public LayeredResult.Orientation getOrientation()
	{
		return LayeredResult.Orientation.Auto;
	}
}
