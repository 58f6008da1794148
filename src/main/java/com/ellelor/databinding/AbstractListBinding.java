/*
 * Base binding for a list screen with a title, a list and a save button. The constructor stores
 * the three views in public final fields, and viewModel holds the presenter that subclass binding
 * code reads.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;

public abstract class AbstractListBinding extends android.databinding.ViewDataBinding {

    @Nullable
    public final TypeFaceTextView titleView;
    @Nullable
    public final ListView listView;
    @NonNull
    public final Button saveButton;

    protected AbstractListBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount, TypeFaceTextView titleView, ListView listView, Button saveButton) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.listView = listView;
        this.saveButton = saveButton;
    }

    /**
     * Read and written by subclasses; SaveListBinding sets it in setViewModel and reads it on save
     * clicks.
     */
    protected OfflineDataSelectPresenter viewModel;
}
