package com.ellelor.bg.presenter;

import com.ellelor.bg.model.BGOfflineDataItem;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.adapter.BaseOfflineDataAdapter;
import com.ellelor.res.AppResources.LayoutRes;
import com.ellelor.res.BindingIds;

public class OfflineDataAdapter extends BaseOfflineDataAdapter<BGOfflineDataItem>{
    /**
     * Supplies the BG item layouts, a default layout and a phone-landscape variant, to the shared
     * offline list adapter.
     */
    OfflineDataAdapter(BaseActivity activity,
            ItemToggleListener listener
            ) {
        super(activity, LayoutRes.bg_offlinedata_list_item_layout, LayoutRes.bg_offlinedata_list_item_layout_phone_landscape, BindingIds.item, listener);
    }
}
