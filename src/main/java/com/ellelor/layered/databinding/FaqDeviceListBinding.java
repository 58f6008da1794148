/*
 * Holds the views of the FAQ device list layout, with the list and the version text exposed for
 * callers to fill. The binding has no variables and observes nothing, so a rebind only clears its
 * dirty flag.
 */
package com.ellelor.layered.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

public class FaqDeviceListBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps the list and version view ids to binding indexes 1 and 2; index 0 is the root
        // layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.faq_device_list, 1);
        sViewsWithIds.put(R.id.version_text_view, 2);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TypeFaceTextView versionTextView;
    @NonNull
    public final ListView deviceList;

    private long dirtyFlags = -1;

    public FaqDeviceListBinding(@NonNull DataBindingComponent databindingComponent, @NonNull View root) {
        // Passes 0 to super because there are no observable slots; mapBindings returns the three
        // views by index.
        super(databindingComponent, root, 0);
        final Object[] bindings = mapBindings(databindingComponent, root, 3, sIncludes, sViewsWithIds);
        deviceList = ((ListView) bindings[1]);
        rootLayout = ((LinearLayout) bindings[0]);
        rootLayout.setTag(null);
        versionTextView = ((TypeFaceTextView) bindings[2]);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as handled without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag is only cleared and no view is updated, so hasPendingBindings returns false
        // after the first pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

}
