/*
 * Binds POResultItem rows through the base offline-data adapter, with a separate row layout for
 * phone landscape and rows exposed to layouts through the item binding id.
 */
package com.ellelor.po.model2;

import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.common.view.a.OfflineDataAdapter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.po.model.POResultItem;

public class ResultListAdapter extends OfflineDataAdapter<POResultItem> {
    ResultListAdapter(BaseActivity activity, OfflineDataAdapter.ItemToggleListener listener) {
        super(activity, R.layout.po_offlinedata_list_item_layout,
                R.layout.po_offlinedata_list_item_layout_phone_landscape, BindingIds.item, listener);
    }
}
