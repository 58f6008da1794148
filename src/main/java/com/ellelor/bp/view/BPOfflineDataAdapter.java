package com.ellelor.bp.view;

import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.bp.model.BPOfflineDataItem;
import com.ellelor.common.view.a.OfflineDataAdapter;
import com.ellelor.common.view.activity.BaseActivity;

/**
 * Supplies the record item layouts for normal and phone landscape screens to the shared adapter.
 */
public class BPOfflineDataAdapter extends OfflineDataAdapter<BPOfflineDataItem> {
    public BPOfflineDataAdapter(BaseActivity context, ItemToggleListener itemToggleListener) {
        super(context,
                R.layout.bp_offlinedata_item,
                R.layout.bp_offlinedata_item_phone_landscape,
                BindingIds.item, itemToggleListener);
    }
}
