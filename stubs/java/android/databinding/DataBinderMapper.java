// Stand-in for the Android data-binding runtime: maps a layout id to the binding class the data-
// binding compiler would generate for it. The app's table is android.databinding.DataBinderMapperImpl.
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);
}
