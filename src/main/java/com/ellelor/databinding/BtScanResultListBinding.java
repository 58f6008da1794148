/*
 * Binds the scan result list screen to a ControlPanelViewModel held in the inherited presenter
 * field, using the same dirty-bit scheme as the scan page binding. Bits 1, 2, 4, 8 and 16 stand
 * for the model's isError, isOn, isConnected, isLoading and isEnabled, bit 64 for a new model and
 * bit 128 for a full refresh. The constructor passes four of the mapped views up to
 * AbstractScanBinding, and executeBindings writes to two inherited fields, actionButton and empty,
 * alongside this class's own views. Setters and callbacks only mark bits. executeBindings
 * snapshots them, reads the model, then applies visibilities, click listeners and the progress
 * bar's enabled state.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.common.view.widget.CommonProgressBar;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.layered.view.widget.AMBTScanListView;
import com.ellelor.layered.model.AmBtScanAdapter;
import com.ellelor.layered.model.ControlPanelViewModel;

public class BtScanResultListBinding extends AbstractScanBinding
{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * top_layout and bt_scan_result_list_view are found by id at slots 9 and 10, and both are
     * handed to the superclass constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static
    {
        sViewsWithIds.put(R.id.top_layout, 9);
        sViewsWithIds.put(R.id.bt_scan_result_list_view, 10);
    }

    @NonNull
    private final ConstraintLayout constraintRoot;
    @NonNull
    private final FrameLayout frameRoot;
    /**
     * Set to every bit after super returns, then narrowed to 128 by invalidateAll. Always accessed
     * inside synchronized(this).
     */
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout listLayout;
    @NonNull
    private final TextView scanButton;
    @NonNull
    private final TypeFaceTextView titleText;
    @NonNull
    private final LinearLayout progressLayout;
    @NonNull
    private final CommonProgressBar progressBar;

    /**
     * mapBindings runs inside the this(...) argument because the superclass constructor needs
     * views from the array and must be called first.
     */
    public BtScanResultListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view)
    {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds));
    }

    private BtScanResultListBinding(DataBindingComponent bindingComponent, View view, Object bindings[])
    {
        // 5 is the number of observable local fields, ids 0 to 4 as dispatched in onFieldChange.
        // The views from slots 8, 10, 4 and 9 become superclass fields.
        super(bindingComponent, view, 5, (TypeFaceTextView)bindings[8], (AMBTScanListView)bindings[10], (View)bindings[4], (FrameLayout)bindings[9]);
        mDirtyFlags = -1L;
        // actionButton can be used here only because the superclass constructor has already run.
        actionButton.setTag(null);
        frameRoot = (FrameLayout)bindings[0];
        frameRoot.setTag(null);
        constraintRoot = (ConstraintLayout)bindings[1];
        constraintRoot.setTag(null);
        listLayout = (LinearLayout)bindings[2];
        listLayout.setTag(null);
        scanButton = (TextView)bindings[3];
        scanButton.setTag(null);
        titleText = (TypeFaceTextView)bindings[5];
        titleText.setTag(null);
        progressLayout = (LinearLayout)bindings[6];
        progressLayout.setTag(null);
        progressBar = (CommonProgressBar)bindings[7];
        progressBar.setTag(null);
        empty.setTag(null);
        setRootTag(view);
        // The last step, so the first pass binds every view: bit 128 is in each mask.
        invalidateAll();
    }

    /**
     * Local field 0 is registered to isError. Bit 1 triggers mask 193, which sets the titleText
     * and empty visibility.
     */
    private boolean onChangeModelVisible(ObservableBoolean observable, int fieldId)
    {
        if(fieldId == 0) { synchronized(this) {
            mDirtyFlags |= 1L;
            return true;
        }} else {
            return false;
        }
    }
    
    /**
     * Local field 1 is registered to isOn. Bit 2 triggers mask 194 for constraintRoot.
     */
    private boolean onChangeModelHidden(ObservableBoolean observable, int fieldId)
    {
        if(fieldId == 0) { synchronized(this) {
            mDirtyFlags |= 2L;
            return true;
        }} else {
            return false;
        }
    }
    
    /**
     * Local field 2 is registered to isConnected. Bit 4 triggers mask 196 for progressLayout.
     */
    private boolean onChangeModelLoading(ObservableBoolean observable, int fieldId)
    {
        if(fieldId == 0) { synchronized(this) {
            mDirtyFlags |= 4L;
            return true;
        }} else {
            return false;
        }
    }
    
    /**
     * Local field 3 is registered to isLoading. Bit 8 triggers mask 200 for listLayout and
     * scanButton.
     */
    private boolean onChangeModelEnabled(ObservableBoolean observable, int fieldId)
    {
        if(fieldId == 0) { synchronized(this) {
            mDirtyFlags |= 8L;
            return true;
        }} else {
            return false;
        }
    }

    /**
     * Local field 4 is registered to isEnabled. Bit 16 triggers mask 208 for the progress bar.
     */
    private boolean onChangeModelSelected(ObservableBoolean observable, int fieldId)
    {
        if(fieldId == 0) { synchronized(this) {
            mDirtyFlags |= 16L;
            return true;
        }} else {
            return false;
        }
    }

    /**
     * Stores the adapter in the inherited scanHeader field only; no dirty bit or rebind follows.
     */
    public void setScanListener(@Nullable AmBtScanAdapter amBtScanAdapter)
    {
        scanHeader = amBtScanAdapter;
    }

    /**
     * Stores the model in presenter, which executeBindings reads. Bit 64 forces every model read
     * and a listener rebuild on the next pass.
     */
    public void setScanViewModel(@Nullable ControlPanelViewModel controlPanelViewModel)
    {
        presenter = controlPanelViewModel;
        synchronized(this)
        {
            mDirtyFlags |= 64L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Delegates each click to the current model. The binding keeps one instance and swaps its
     * model instead of creating a listener per pass.
     */
    public static class ScanListClickListener implements android.view.View.OnClickListener
    {
        private ControlPanelViewModel viewModel;

        @Override
        public void onClick(View v)
        {
            viewModel.onClick(v);
        }

        /**
         * A null model yields a null listener, which clears the handler on both buttons.
         */
        public ScanListClickListener setViewModel(ControlPanelViewModel controlPanelViewModel)
        {
            viewModel = controlPanelViewModel;
            if( viewModel == null )
            {
                return null;
            }
            return this;
        }
    }

    private ScanListClickListener clickListener;

    /**
     * Accepts ids 4 and 18 only; any other id returns false. A value of the wrong type throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)
    {
        switch(variableId)
        {
        default:
            return false;

        case 4:
            setScanListener((AmBtScanAdapter)variable);
            return true;

        case 18:
            setScanViewModel((ControlPanelViewModel)variable);
            return true;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        switch(localFieldId)
        {
        default:
            return false;

        case 0:
            return onChangeModelVisible((ObservableBoolean)object, fieldId);

        case 1:
            return onChangeModelHidden((ObservableBoolean)object, fieldId);

        case 2:
            return onChangeModelLoading((ObservableBoolean)object, fieldId);

        case 3:
            return onChangeModelEnabled((ObservableBoolean)object, fieldId);

        case 4:
            return onChangeModelSelected((ObservableBoolean)object, fieldId);
        }
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags;
        boolean enabled = false;
        int errorVisibility = 0;
        int onVisibility = 0;
        int connectedVisibility = 0;
        int listVisibility = 0;
        int scanButtonVisibility = 0;
        // Snapshot and clear under the lock, so bits set during this pass survive for the next
        // one.
        synchronized(this)
        {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ScanListClickListener scanListClickListener = null;
        ControlPanelViewModel controlPanelViewModel = presenter;
        // 223 covers the five field bits, the model bit 64 and the refresh bit 128.
        if( (dirtyFlags & 223L) != 0L )
        {
            // 193 is 128|64|1. Example: after setScanViewModel(null), isError is null, error is
            // false and errorVisibility is 8, so titleText and empty are hidden.
            if( (dirtyFlags & 193L) != 0L )
            {
                ObservableBoolean isError = controlPanelViewModel != null ? controlPanelViewModel.isError : null;
                // Moves the observer for local field 0 to the current model's isError, or clears
                // it when the model is null.
                updateRegistration(0, isError);
                boolean error;
                if( isError != null )
                {
                    error = isError.get();
                } else
                {
                    error = false;
                }
                if( (dirtyFlags & 193L) != 0L )
                {
                    // Marks the branch on the local copy only; mDirtyFlags is already zero.
                    if( error )
                    {
                        dirtyFlags = dirtyFlags | 2048L;
                    } else
                    {
                        dirtyFlags = dirtyFlags | 1024L;
                    }
                }
                if( !error )
                {
                    errorVisibility = 8;
                } else
                {
                    errorVisibility = 0;
                }
            }

            // 194 is 128|64|2. isOn decides whether constraintRoot is 0 (VISIBLE) or 8 (GONE).
            if( (dirtyFlags & 194L) != 0L )
            {
                ObservableBoolean isOn = controlPanelViewModel != null ? controlPanelViewModel.isOn : null;
                updateRegistration(1, isOn);
                boolean on;
                if( isOn != null)
                {
                    on = isOn.get();
                } else
                {
                    on = false;
                }
                if( (dirtyFlags & 194L) != 0L )
                {
                    if( on )
                    {
                        dirtyFlags = dirtyFlags | 32768L;
                    } else
                    {
                        dirtyFlags = dirtyFlags | 16384L;
                    }
                }
                if( !on )
                {
                    onVisibility = 8;
                } else
                {
                    onVisibility = 0;
                }
            }
            // 196 is 128|64|4. If isConnected is false, progressLayout is hidden.
            if( (dirtyFlags & 196L) != 0L )
            {
                ObservableBoolean isConnected = controlPanelViewModel != null ? controlPanelViewModel.isConnected : null;
                updateRegistration(2, isConnected);
                boolean connected;
                if( isConnected != null)
                {
                    connected = isConnected.get();
                } else
                {
                    connected = false;
                }
                if( (dirtyFlags & 196L) != 0L )
                {
                    if( connected )
                    {
                        dirtyFlags = dirtyFlags | 0x2000L;
                    } else
                    {
                        dirtyFlags = dirtyFlags | 4096L;
                    }
                }
                if( !connected )
                {
                    connectedVisibility = 8;
                } else
                {
                    connectedVisibility = 0;
                }
            }

            // 200 is 128|64|8. Example: isLoading flips to true, bit 8 is set, listVisibility
            // becomes 0 and scanButtonVisibility becomes 8.
            if( (dirtyFlags & 200L) != 0L )
            {
                ObservableBoolean isLoading = controlPanelViewModel != null ? controlPanelViewModel.isLoading : null;
                updateRegistration(3, isLoading);
                boolean loading;
                if( isLoading != null )
                {
                    loading = isLoading.get();
                } else
                {
                    loading = false;
                }

                if( (dirtyFlags & 200L) != 0L )
                {
                    long loadingFlags;
                    if( loading )
                    {
                        dirtyFlags = dirtyFlags | 0x200L;
                        loadingFlags = 0x20000L;
                    } else
                    {
                        dirtyFlags = dirtyFlags | 256L;
                        loadingFlags = 0x10000L;
                    }
                    dirtyFlags = dirtyFlags | loadingFlags;
                }

                // the list is shown while loading, the scan button otherwise
                if( !loading )
                {
                    listVisibility = 8;
                    scanButtonVisibility = 0;
                } else
                {
                    listVisibility = 0;
                    scanButtonVisibility = 8;
                }
            }

            // 192 is 128|64, so field changes never rebuild the listener. When the model is null
            // the block is skipped and both buttons receive a null listener.
            if( (dirtyFlags & 192L) != 0L && controlPanelViewModel != null)
            {
                ScanListClickListener newClickListener;
                
                if( clickListener == null )
                {
                    newClickListener = new ScanListClickListener();
                    clickListener = newClickListener;
                } else {
                    newClickListener = clickListener;
                }
                scanListClickListener = newClickListener.setViewModel(controlPanelViewModel);
            }
            // 208 is 128|64|16. enabled keeps false when the model or its isEnabled is null.
            if( (dirtyFlags & 208L) != 0L)
            {
                ObservableBoolean isEnabled = controlPanelViewModel != null ? controlPanelViewModel.isEnabled : null;
                updateRegistration(4, isEnabled);
                if( isEnabled != null )
                {
                    enabled = isEnabled.get();
                }
            }
        }
        // Every read is done before any view is touched. Each write repeats the mask of the read
        // that produced its value.
        if( (dirtyFlags & 192L) != 0L )
        {
            actionButton.setOnClickListener(scanListClickListener);
            scanButton.setOnClickListener(scanListClickListener);
        }
        if( (dirtyFlags & 194L) != 0L )
        {
            constraintRoot.setVisibility(onVisibility);
        }
        if( (dirtyFlags & 200L) != 0L )
        {
            listLayout.setVisibility(listVisibility);
            scanButton.setVisibility(scanButtonVisibility);
        }
        if( (dirtyFlags & 193L) != 0L )
        {
            titleText.setVisibility(errorVisibility);
            empty.setVisibility(errorVisibility);
        }
        if( (dirtyFlags & 196L) != 0L )
        {
            progressLayout.setVisibility(connectedVisibility);
        }

        if( (dirtyFlags & 208L) != 0L )
        {
             progressBar.setEnabled(enabled);
        }

    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized(this)
        {
            // Any set bit, including one set during a pass, means another executeBindings is due.
            return mDirtyFlags != 0L;
        }
    }

    public void invalidateAll()
    {
        synchronized(this)
        {
            // Assigns rather than ORs, because 128 alone reaches every mask.
            mDirtyFlags = 128L;
        }
        requestRebind();
    }
}
