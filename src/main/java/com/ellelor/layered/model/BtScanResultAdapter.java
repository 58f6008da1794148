/*
 * Adapter for plain scan results: each BTScanResult is bound to the item variable of the
 * bt_scan_result_item_layout row, with no added behaviour.
 */
package com.ellelor.layered.model;

import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.a.BindingAdapter;
import com.ellelor.layered.model2.BTScanResult;

public class BtScanResultAdapter extends BindingAdapter<BTScanResult>
{
  public BtScanResultAdapter(BaseActivity paramBaseActivity)
  {
    super(paramBaseActivity, R.layout.bt_scan_result_item_layout, BindingIds.item);
  }
}
