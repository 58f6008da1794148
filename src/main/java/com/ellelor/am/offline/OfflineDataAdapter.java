package com.ellelor.am.offline;

import com.ellelor.am.model.AMOfflineDataItem;
import com.ellelor.common.util.DisplayUtils;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.a.BindingAdapter;
import com.ellelor.resources.AppResources;
import com.ellelor.resources.BindingIds;

public class OfflineDataAdapter extends BindingAdapter<AMOfflineDataItem> {
    /**
     * Tablets get the tablet item layout and others the phone layout. The phone landscape layout
     * is passed in both cases.
     */
    public OfflineDataAdapter(BaseActivity activity) {
        super(activity, DisplayUtils.isTablet2(activity) ? AppResources.LayoutRes.am_offline_data_list_item_tablet_layout : AppResources.LayoutRes.am_offline_data_list_item_layout, AppResources.LayoutRes.am_offline_data_list_item_layout_phone_landscape, BindingIds.item);
    }
}
