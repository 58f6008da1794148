package android.databinding;

import android.view.View;

import com.ellelor.layer.R;
import com.ellelor.layered.databinding.FAQContentBinding;

/** The app's layout-to-binding table, as the data-binding compiler would generate it. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.faq_content_layout:
                return new FAQContentBinding(component, view);
            default:
                return null;
        }
    }
}
