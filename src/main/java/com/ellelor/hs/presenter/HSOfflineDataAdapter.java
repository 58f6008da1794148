/*
 * Plugs offline weight rows into the shared offline list adapter. It passes a default row layout,
 * a second layout that OfflineDataAdapter may choose instead, and the binding variable id under
 * which each HSDataItem is bound.
 */
package com.ellelor.hs.presenter;

import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.common.view.a.OfflineDataAdapter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.hs.model.HSDataItem;

class HSOfflineDataAdapter extends OfflineDataAdapter<HSDataItem> {

    HSOfflineDataAdapter(BaseActivity activity, ItemToggleListener listener) {
        super(activity,
                R.layout.hs_offlinedata_list_item_layout,
                R.layout.hs_offlinedata_list_item_layout_phone_landscape,
                BindingIds.item,
                listener
        );
    }
}
