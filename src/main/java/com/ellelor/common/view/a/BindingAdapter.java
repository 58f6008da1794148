/*
 * Generic list adapter that shows each item through a data-binding layout. The layout is chosen by
 * screen orientation when a row is first inflated. A recycled row reuses its existing binding.
 * Each getView call runs the bindItem hook and then stores the item in the binding variable given
 * by bindingId.
 */
package com.ellelor.common.view.a;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellelor.common.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BindingAdapter<T> extends BaseAdapter {
    private final int portraitLayoutId;
    private final int landscapeLayoutId;
    private final int bindingId;
    private BaseActivity activity;
    private List<T> items = new ArrayList<>();

    /**
     * A single layout serves both orientations.
     */
    public BindingAdapter(BaseActivity activity, int layoutId, int bindingId) {
        this.activity = activity;
        this.portraitLayoutId = layoutId;
        this.landscapeLayoutId = layoutId;
        this.bindingId = bindingId;
    }

    public BindingAdapter(BaseActivity activity, int portraitLayoutId, int landscapeLayoutId, int bindingId) {
        this.activity = activity;
        this.portraitLayoutId = portraitLayoutId;
        this.landscapeLayoutId = landscapeLayoutId;
        this.bindingId = bindingId;
    }

    /**
     * Subclass hook; it runs before the item is set on the binding, and does nothing by default.
     */
    public void bindItem(ViewDataBinding binding, T item, int whichItem) { }

    /**
     * The list is kept by reference, not copied, and must be non-null because getCount calls
     * size().
     */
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
        // The position doubles as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        T item = items.get(i);
        ViewDataBinding binding;
        if (view == null) {
            // Orientation is checked only when a row is inflated; a recycled row keeps whichever
            // layout it was first built with.
            boolean landscape = activity.getScreenLayout() == BaseActivity.ScreenLayout.PhoneLandscape;
            binding = DataBindingUtil.inflate(LayoutInflater.from(activity), landscape ? landscapeLayoutId : portraitLayoutId, viewGroup, false);
        } else {
            binding = DataBindingUtil.getBinding(view);
        }
        bindItem(binding, item, i);
        binding.setVariable(bindingId, item);
        return binding.getRoot();
    }
}
