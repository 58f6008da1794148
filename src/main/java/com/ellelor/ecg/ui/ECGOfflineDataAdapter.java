/*
 * Shows ECGOfflineDataItem rows through the shared BindingAdapter. The first layout is the tablet
 * one when DisplayUtils.isTablet is true, otherwise the phone one. The second argument is the
 * phone-landscape layout.
 */
package com.ellelor.ecg.ui;

import android.databinding.ViewDataBinding;

import com.ellelor.resources.BindingIds;
import com.ellelor.layer.R;
import com.ellelor.common.util.DisplayUtils;
import com.ellelor.common.view.a.BindingAdapter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.ecg.model.ECGOfflineDataItem;

public class ECGOfflineDataAdapter extends BindingAdapter<ECGOfflineDataItem> {

    //CONSTRUCTORS START
    public ECGOfflineDataAdapter(BaseActivity context) {
        //support different layout for different device type (mobile, pad, mobile landscape)
        super(context,
                (DisplayUtils.isTablet(context)) ? R.layout.ecg_offlinedata_list_item_tablet_layout : R.layout.ecg_offlinedata_list_item_layout,
                R.layout.ecg_offlinedata_list_item_layout_phone_landscape,
                BindingIds.item);
    }
    //CONSTRUCTORS END

    //METHODS START

    @Override
    public void bindItem(ViewDataBinding dataBinding, ECGOfflineDataItem item, int position) {
        // bindItem adds no per-row setup of its own.
        dataBinding.getRoot();
    }

    //METHODS END
}
