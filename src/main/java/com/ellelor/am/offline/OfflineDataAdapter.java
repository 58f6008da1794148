package com.ellelor.am.offline;

import com.ellelor.am.model.AMOfflineDataItem;
import com.ellelor.common.util.DisplayUtils;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.a.BindingAdapter;
import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;

public class OfflineDataAdapter extends BindingAdapter<AMOfflineDataItem> {
    /**
     * Tablets get the tablet item layout and others the phone layout. The phone landscape layout
     * is passed in both cases.
     */
    public OfflineDataAdapter(BaseActivity activity) {
        super(activity, DisplayUtils.isTablet(activity) ? R.layout.am_offline_data_list_item_tablet_layout : R.layout.am_offline_data_list_item_layout, R.layout.am_offline_data_list_item_layout_phone_landscape, BindingIds.item);
    }
}
