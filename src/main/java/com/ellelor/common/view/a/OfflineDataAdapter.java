/*
 * Adapter for selectable offline-data rows. Each row is a fixed outer layout, portrait or
 * landscape, with a caller-supplied item layout inflated into its item_layout container. The inner
 * view is stored under a view tag so recycled rows can recover its binding. Tapping the container
 * flips the item's isChecked value and then calls the optional ItemToggleListener. The outer
 * binding receives the item as BindingIds.item, and the inner binding receives it under the
 * caller's bindingId.
 */
package com.ellelor.common.view.a;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellelor.resources.BindingIds;
import com.ellelor.layer.R;
import com.ellelor.common.model.CommonOfflineDataItem;
import com.ellelor.common.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OfflineDataAdapter<T extends CommonOfflineDataItem> extends BaseAdapter {

    public interface ItemToggleListener {
        void onToggle();
    }

    private final int layoutId;
    private final int landscapeLayoutId;
    private int bindingId;
    private BaseActivity activity;
    private ItemToggleListener itemListener;
    private List<T> items = new ArrayList<>();

    public OfflineDataAdapter(BaseActivity activity, int portraitLayoutId, int landscapeLayoutId, int bindingId, OfflineDataAdapter.ItemToggleListener listener) {
        this.activity = activity;
        this.layoutId = portraitLayoutId;
        this.landscapeLayoutId = landscapeLayoutId;
        this.bindingId = bindingId;
        this.itemListener = listener;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        final T item = items.get(i);
        ViewDataBinding binding;
        ViewGroup itemLayout;
        ViewDataBinding itemBinding;
        if (view == null) {
            boolean landscape = activity.getScreenLayout() == BaseActivity.ScreenLayout.PhoneLandscape;
            // The outer row layout comes from fixed resources; only the inner layout is
            // caller-supplied.
            binding = DataBindingUtil.inflate(LayoutInflater.from(activity), landscape ? R.layout.common_offline_data_list_item_layout_phone_landscape : R.layout.common_offline_data_list_item_layout, viewGroup, false);
            view = binding.getRoot();
            itemLayout = (ViewGroup) view.findViewById(R.id.item_layout);
            // attachToParent is false because the view is added explicitly on the next lines with
            // MATCH_PARENT in both dimensions.
            itemBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), landscape ? landscapeLayoutId : layoutId, itemLayout, false);
            View itemView = itemBinding.getRoot();
            itemLayout.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // keep the custom item view so a recycled row can rebind it
            view.setTag(R.id.common_offline_item_custom_layout_id, itemView);
        } else {
            itemLayout = (ViewGroup) view.findViewById(R.id.item_layout);
            binding = DataBindingUtil.getBinding(view);
            // The tag set at inflation gives back the inner root view, and its binding is
            // retrieved from that view.
            itemBinding = DataBindingUtil.getBinding((View) view.getTag(R.id.common_offline_item_custom_layout_id));
        }
        // The listener is created once per item and stored on the item, so later rebinds of that
        // item reuse it instead of allocating a new one.
        if (item.onClickListener == null) {
            item.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the observable flag, so bound views update, before the listener is
                    // told.
                    item.isChecked.set(!item.isChecked.get());
                    if (itemListener != null) {
                        itemListener.onToggle();
                    }
                }
            };
        }
        itemLayout.setOnClickListener(item.onClickListener);
        // The inner layout gets the caller's variable id, and the outer row gets the shared item
        // id.
        itemBinding.setVariable(bindingId, item);
        binding.setVariable(BindingIds.item, item);
        return view;
    }
}
