/*
 * Binds thermometer offline rows to the shared offline list adapter, supplying the default and
 * phone-landscape row layouts and the item binding id. The package-private constructor is called
 * from OfflineDataPresenter.createAdapter.
 */
package com.ellelor.therm.presenter;

import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.a.OfflineDataAdapter;
import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.therm.model.ThermOfflineDataItem;

public class ThermOfflineDataAdapter extends OfflineDataAdapter<ThermOfflineDataItem>{
    ThermOfflineDataAdapter(BaseActivity activity, ItemToggleListener listener) {
        super(  activity,
                R.layout.therm_offline_data_list_item_layout,
                R.layout.therm_offline_data_list_item_layout_phone_landscape,
                BindingIds.item,
                listener);
    }

}
