package com.ellelor.layered.model;

import com.ellelor.app.AppResources;
import com.ellelor.app.BindingIds;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.a.BindingAdapter;
import com.ellelor.layered.model.BTScanResult;

/**
 * Binds each BTScanResult to the scan result item layout through the item binding variable.
 */
public class BtScanResultAdapter extends BindingAdapter<BTScanResult>
{
  public BtScanResultAdapter(BaseActivity paramBaseActivity)
  {
    super(paramBaseActivity, AppResources.layout.bt_scan_result_item_layout, BindingIds.item);
  }
}
