/*
 * Binds the scan page's views to a ControlPanelViewModel: five ObservableBoolean fields of the
 * model set the visibility of the root, list, title, detail, progress and plain View children and
 * the progress bar's enabled state, and the model's onClick handles taps on the scan button and
 * the title. Setters and field-change callbacks only OR bits into mDirtyFlags under the object
 * lock. executeBindings later snapshots and clears those bits, then updates only the views whose
 * bit group is set. Bits 1, 2, 4, 8 and 16 stand for the model's isError, isOn, isConnected,
 * isLoading and isEnabled fields, bit 64 for a new view model and bit 128 for a full refresh.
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

public class BtScanPageBinding extends ViewDataBinding
{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * top_layout and bt_scan_result_list_view are found by id rather than by binding tag, so
     * mapBindings puts them at slots 9 and 10 of the bindings array. The constructor reads them
     * from there and, unlike the other views, leaves their tags in place.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static
    {
        sViewsWithIds.put(R.id.top_layout, 9);
        sViewsWithIds.put(R.id.bt_scan_result_list_view, 10);
    }

    @NonNull
    private final FrameLayout frameRoot;
    @NonNull
    private final ConstraintLayout constraintRoot;
    /**
     * Starts with every bit set, and invalidateAll in the constructor replaces that with 128.
     * Every read and write happens inside synchronized(this).
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private AmBtScanAdapter scanListener;
    @Nullable
    private ControlPanelViewModel viewModel;
    @NonNull
    private final LinearLayout listLayout;
    @NonNull
    private final TypeFaceTextView detailText;
    @NonNull
    private final LinearLayout progressLayout;
    @NonNull
    private final CommonProgressBar progressBar;
    @NonNull
    public final AMBTScanListView scanListView;
    @NonNull
    public final TypeFaceTextView scanButton;
    @NonNull
    private final TextView titleText;
    @NonNull
    public final View rootView;
    @NonNull
    public final FrameLayout topLayout;

    public BtScanPageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view)
    {
        // 5 is the number of observable fields this binding can register, matching local ids 0 to
        // 4 in onFieldChange. mapBindings then collects 11 views into the array.
        super(bindingComponent, view, 5);
        Object bindings[] = mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds);
        scanButton = (TypeFaceTextView)bindings[8];
        scanButton.setTag(null);
        scanListView = (AMBTScanListView)bindings[10];
        frameRoot = (FrameLayout)bindings[0];
        frameRoot.setTag(null);
        constraintRoot = (ConstraintLayout)bindings[1];
        constraintRoot.setTag(null);
        listLayout = (LinearLayout)bindings[2];
        listLayout.setTag(null);
        titleText = (TextView)bindings[3];
        titleText.setTag(null);
        detailText = (TypeFaceTextView)bindings[5];
        detailText.setTag(null);
        progressLayout = (LinearLayout)bindings[6];
        progressLayout.setTag(null);
        progressBar = (CommonProgressBar)bindings[7];
        progressBar.setTag(null);
        rootView = (View)bindings[4];
        rootView.setTag(null);
        topLayout = (FrameLayout)bindings[9];
        setRootTag(view);
        // This must be the last step: it sets bit 128, which every mask in executeBindings
        // includes, so the first pass binds every view.
        invalidateAll();
    }

    /**
     * Reached through onFieldChange case 0, which executeBindings registers to the model's
     * isError. A notification with fieldId 0 sets bit 1, so the next pass re-reads isError under
     * mask 193. Any other fieldId marks nothing and returns false.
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
     * Local field 1 is registered to isOn. Bit 2 is picked up by mask 194, which refreshes
     * constraintRoot.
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
     * Local field 2 is registered to isConnected. Bit 4 is picked up by mask 196 and the
     * progressLayout visibility.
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
     * Local field 3 is registered to isLoading. Bit 8 is picked up by mask 200, which toggles
     * listLayout and titleText.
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
     * Local field 4 is registered to isEnabled. Bit 16 is picked up by mask 208 and
     * progressBar.setEnabled.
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
     * Only stores the adapter: no dirty bit is set and no rebind is requested. executeBindings in
     * this class does not read the field.
     */
    public void setScanListener(@Nullable AmBtScanAdapter amBtScanAdapter)
    {
        scanListener = amBtScanAdapter;
    }

    /**
     * Bit 64 is in every mask in executeBindings, so a new or null model re-reads all five fields,
     * re-registers their observers and rebuilds the click listener. 18 is the same variable id
     * that setVariable routes here.
     */
    public void setScanViewModel(@Nullable ControlPanelViewModel controlPanelViewModel)
    {
        viewModel = controlPanelViewModel;
        synchronized(this)
        {
            mDirtyFlags |= 64L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Forwards each click to the model's onClick. One instance is kept in clickListener and reused
     * across passes, with only its model swapped.
     */
    public static class ScanPageClickListener implements android.view.View.OnClickListener
    {
        private ControlPanelViewModel viewModel;

        @Override
        public void onClick(View view)
        {
            viewModel.onClick(view);
        }

        /**
         * Returns null for a null model, so the result can go straight to setOnClickListener and
         * clear the handler. Otherwise it returns itself.
         */
        public ScanPageClickListener setViewModel(ControlPanelViewModel controlPanelViewModel)
        {
            viewModel = controlPanelViewModel;
            if( viewModel == null )
            {
                return null;
            } else
            {
                return this;
            }
        }
    }

    private ScanPageClickListener clickListener;

    /**
     * Id 4 goes to setScanListener and id 18 to setScanViewModel. Unknown ids return false so the
     * caller knows the variable was not taken. A value of the wrong type for a known id throws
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

    /**
     * Dispatches by the local id used in updateRegistration. The result tells the base class
     * whether a dirty bit was set.
     */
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
        boolean enabled;

        int errorVisibility = 0;
        int onVisibility = 0;
        int connectedVisibility = 0;
        int listVisibility = 0;
        int titleVisibility = 0;
        enabled = false;
        ScanPageClickListener scanPageClickListener;

        // Copying and clearing the flags under the lock means a change arriving while views are
        // updated sets fresh bits for another pass instead of being lost.
        synchronized(this)
        {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        ControlPanelViewModel controlPanelViewModel = viewModel;
        scanPageClickListener = null;
        // 223 is 128|64|16|8|4|2|1: a refresh, a model change or any field change needs the model
        // reads below.
        if( (dirtyFlags & 223L) != 0L )
        {
            // 193 is 128|64|1. Example: isError becomes true, bit 1 is set, 1 & 193 is nonzero,
            // error is true and errorVisibility is 0, so detailText and rootView are shown.
            if( (dirtyFlags & 193L) != 0L )
            {
                ObservableBoolean isError = controlPanelViewModel != null ? controlPanelViewModel.isError : null;
                // Binds local field 0 to the current model's isError, replacing any observer on an
                // earlier model. With a null model, nothing is observed.
                updateRegistration(0, isError);
                boolean error;
                if( isError != null)
                {
                    error = isError.get();
                } else {
                    error = false;
                }
                if( (dirtyFlags & 193L) != 0L )
                {
                    // These high bits only record the branch taken on the local copy; mDirtyFlags
                    // was already cleared.
                    if( error )
                    {
                        dirtyFlags = dirtyFlags | 2048L;
                    } else
                    {
                        dirtyFlags = dirtyFlags | 1024L;
                    }
                }
                if( !error) {
                    errorVisibility = 8;
                } else {
                    errorVisibility = 0;
                }
            }

            // 194 is 128|64|2. With a null model, on stays false and constraintRoot gets 8 (GONE).
            if( (dirtyFlags & 194L) != 0L )
            {
                ObservableBoolean isOn = controlPanelViewModel != null ? controlPanelViewModel.isOn : null;
                updateRegistration(1, isOn);
                boolean on;
                if( isOn != null )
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

            // 196 is 128|64|4. If isConnected is false, progressLayout gets 8 (GONE).
            if( (dirtyFlags & 196L) != 0L )
            {
                ObservableBoolean isConnected = controlPanelViewModel != null ? controlPanelViewModel.isConnected : null;
                updateRegistration(2, isConnected);
                boolean connected;
                if( isConnected != null )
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
                if( !connected) {
                    connectedVisibility = 8;
                } else {
                    connectedVisibility = 0;
                }
            }
            // 200 is 128|64|8. Example: isLoading is false, giving listVisibility 8 and
            // titleVisibility 0.
            if( (dirtyFlags & 200L) != 0L )
            {
                ObservableBoolean isLoading = controlPanelViewModel != null ? controlPanelViewModel.isLoading : null;
                updateRegistration(3, isLoading);
                boolean loading;
                if( isLoading != null)
                {
                    loading = isLoading.get();
                } else {
                    loading = false;
                } if( (dirtyFlags & 200L) != 0L )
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
                // the list is shown while loading, the title otherwise
                if( !loading)
                {
                    listVisibility = 8;
                    titleVisibility = 0;
                } else
                {
                    listVisibility = 0;
                    titleVisibility = 8;
                }
            }
            // 192 is 128|64, so field changes never rebuild the listener. With a null model this
            // block is skipped and scanPageClickListener stays null, so both views lose their
            // click handler below.
            if( (dirtyFlags & 192L) != 0L && controlPanelViewModel != null)
            {
                ScanPageClickListener newClickListener;
                if( clickListener == null )
                {
                    newClickListener = new ScanPageClickListener();
                    clickListener = newClickListener;
                } else
                {
                    newClickListener = clickListener;
                }
                scanPageClickListener = newClickListener.setViewModel(controlPanelViewModel);
            }
            // 208 is 128|64|16. enabled keeps its false default when the model or its isEnabled is
            // null.
            if( (dirtyFlags & 208L) != 0L )
            {
                ObservableBoolean isEnabled = controlPanelViewModel != null ? controlPanelViewModel.isEnabled : null;
                updateRegistration(4, isEnabled);
                if( isEnabled != null)
                {
                    enabled = isEnabled.get();
                }
            }
        }
        // Views are written only after all reads. Each write repeats the mask of the read that
        // produced its value, so a view is touched only when its inputs may have changed.
        if( (dirtyFlags & 192L) != 0L )
        {
            scanButton.setOnClickListener(scanPageClickListener);
            titleText.setOnClickListener(scanPageClickListener);
        }
        if( (dirtyFlags & 194L) != 0L )
        {
            constraintRoot.setVisibility(onVisibility);
        }
        if( (dirtyFlags & 200L) != 0L )
        {
            listLayout.setVisibility(listVisibility);
            titleText.setVisibility(titleVisibility);
        }
        if( (dirtyFlags & 193L) != 0L )
        {
            detailText.setVisibility(errorVisibility);
            rootView.setVisibility(errorVisibility);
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
        // Any set bit, including one set during a pass, means another executeBindings is due.
        synchronized(this)
        {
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
