/*
 * Binds blood-glucose offline records to the shared generic offline-data adapter, supplying a
 * default item layout, a phone-landscape item layout, the item binding id and the toggle listener.
 */
package com.ellelor.bg.presenter;

import com.ellelor.bg.model.BGOfflineDataItem;
import com.ellelor.common.view.activity.BaseActivity;

import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;

public class OfflineDataAdapter extends com.ellelor.common.view.a.OfflineDataAdapter<BGOfflineDataItem>{
    OfflineDataAdapter(BaseActivity activity,
            ItemToggleListener listener
            ) {
        super(activity, R.layout.bg_offlinedata_list_item_layout, R.layout.bg_offlinedata_list_item_layout_phone_landscape, BindingIds.item, listener);
    }
}
