/*
 * Builds the FAQ detail list for the device id in the fragment arguments. The list starts with a
 * fixed "Android" compatibility row that shows its section header and is marked last. The items
 * FaqLoader returns for that device id follow it. saveViewState repeats bindContent so a new
 * binding gets a fresh adapter with the same rows.
 */
package com.ellelor.layered.view.fragment;

import android.databinding.ViewDataBinding;
import android.widget.ListView;

import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.a.BindingAdapter;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.layer.R;
import com.ellelor.layered.connect.FaqLoader;
import com.ellelor.layered.model2.FAQDetailItem;

import java.util.ArrayList;

public class FaqDetailFragment extends BaseFragment
{
    public FaqDetailFragment()
    {
        super(R.layout.faq_detail_layout, R.layout.faq_detail_layout, R.layout.faq_detail_layout, R.layout.faq_detail_layout);
    }

    @Override
    public void bindContent(ViewDataBinding binding)
    {
        BaseActivity activity = getBaseActivity();
        int deviceId = getArguments().getInt("key_device_id");
        setActionBarTitle(getArguments().getString("key_detail_actionbar_title"));
        requestBluetoothEnable(BaseActivity.NavigationIcon.Back);
        BindingAdapter adapter = new BindingAdapter<>(activity, R.layout.faq_detail_item_layout, 12);
        // The untyped list lets the hand-made FAQDetailItem sit beside whatever FaqLoader returns,
        // all in one adapter.
        ArrayList list = new ArrayList<>();
        FAQDetailItem android = new FAQDetailItem(activity, "android");
        android.text.set("Android");
        android.typeTitleVisible.set(true);
        android.typeTitle.set(getResString(R.string.faq_device_compatibility));
        android.isLast.set(true);
        list.add(android);
        // Loaded items always come after the Android row, so that row stays first.
        list.addAll(FaqLoader.loadFaqItems(activity, deviceId));
        adapter.setItems(list);
        ((ListView)findView(R.id.detail_list_view)).setAdapter(adapter);
    }

    @Override
    public void saveViewState(ViewDataBinding binding)
    {
        // Rebuilds the whole list instead of reusing the earlier adapter, which means FaqLoader
        // runs again for the device id.
        super.saveViewState(binding);
        BaseActivity activity = getBaseActivity();
        int deviceId = getArguments().getInt("key_device_id");
        setActionBarTitle(getArguments().getString("key_detail_actionbar_title"));
        requestBluetoothEnable(BaseActivity.NavigationIcon.Back);
        BindingAdapter adapter = new BindingAdapter<>(activity, R.layout.faq_detail_item_layout, 12);
        ArrayList list = new ArrayList<>();
        FAQDetailItem android = new FAQDetailItem(activity, "android");
        android.text.set("Android");
        android.typeTitleVisible.set(true);
        android.typeTitle.set(getResString(R.string.faq_device_compatibility));
        android.isLast.set(true);
        list.add(android);
        list.addAll(FaqLoader.loadFaqItems(activity, deviceId));
        adapter.setItems(list);
        ((ListView)findView(R.id.detail_list_view)).setAdapter(adapter);
    }
}
