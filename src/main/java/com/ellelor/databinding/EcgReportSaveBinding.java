/*
 * Keeps an eight-view layout in step with an ECGOfflineDataController. Seven observables of the
 * controller are each registered in a numbered slot, and a change in any slot only sets a bit in
 * dirtyFlags. A later executeBindings call takes and clears those bits, rereads just the
 * observables whose bit groups are dirty, and writes the results into visibilities, the checkbox
 * background, the list adapter and item click handler, and saveButton's color, enabled state and
 * listeners. setViewModel sets 0x80, which is in every group mask but the 0x100 one, and
 * invalidateAll sets 0x100, which is in all of them. Clicks on saveButton reach uploadSelected,
 * and clicks on layoutSave reach onSelectAllClicked.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.ecg.ui.ECGOfflineDataAdapter;
import com.ellelor.ecg.ui.ECGOfflineDataController;
import com.ellelor.layer.R;

/**
 * Implements the generated callback Listener so the OnClickListener built in the constructor with
 * id 1 calls back into _internalCallbackOnClick.
 */
public class EcgReportSaveBinding extends EcgSelectItemBase implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * With no included layouts and no id-only views, mapBindings maps just the eight tagged views
     * of the layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Each view field is filled once in the constructor from the mapBindings array by a fixed
     * index and is never reassigned.
     */
    @NonNull
    private final TypeFaceTextView textHint;
    @NonNull
    private final View checkBox;
    @NonNull
    private final FrameLayout layoutOptions;
    @NonNull
    private final LinearLayout layoutEmpty;
    @NonNull
    private final FrameLayout layoutSave;
    @NonNull
    private final ListView listView;
    @NonNull
    private final LinearLayout layoutContainer;
    /**
     * Built once in the constructor; executeBindings attaches it to saveButton only on a pass that
     * carries bit 0x100.
     */
    @Nullable
    private final android.view.View.OnClickListener saveClickListener;
    /**
     * Created on the first pass that has a non-null controller and reused after that; setValue
     * swaps its controller in place, so no new listener object is made per pass.
     */
    private SaveClickListener cachedListener;
    /**
     * Pending work, guarded by synchronized(this): bits 0x1 to 0x40 stand for observable slots 0
     * to 6, 0x80 for a new view model and 0x100 for a full invalidate. The -1 start value is
     * replaced by 0x100 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    public EcgReportSaveBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns an array of eight views, which the private
        // constructor unpacks by index 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private EcgReportSaveBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the count of observable slots that executeBindings registers, numbered 0 to 6; the
        // Button at index 7 goes to the superclass rather than to a field here.
        super(bindingComponent, root, 7
            , (Button) bindings[7]
            );
        this.layoutContainer = (LinearLayout) bindings[0];
        // Each mapped view gets a null tag, so the view's tag no longer holds the binding marker
        // the layout gave it.
        this.layoutContainer.setTag(null);
        this.layoutOptions = (FrameLayout) bindings[1];
        this.layoutOptions.setTag(null);
        this.layoutEmpty = (LinearLayout) bindings[2];
        this.layoutEmpty.setTag(null);
        this.layoutSave = (FrameLayout) bindings[3];
        this.layoutSave.setTag(null);
        this.checkBox = (View) bindings[4];
        this.checkBox.setTag(null);
        this.listView = (ListView) bindings[5];
        this.listView.setTag(null);
        this.textHint = (TypeFaceTextView) bindings[6];
        this.textHint.setTag(null);
        this.saveButton.setTag(null);
        // Stores this binding on the root view's tag, so the binding can later be looked up from
        // the root.
        setRootTag(root);
        // listeners
        this.saveClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Seeds dirtyFlags with 0x100 and schedules the first pass, so every view gets a value
        // even before setViewModel is called; with no controller those are the false, 0 and null
        // defaults.
        invalidateAll();
    }

    /**
     * Handles slot 0, which executeBindings registers on viewModel.hasItems. fieldId 0 is the
     * whole-object change reported when an observable is set; it marks bit 0x1 and returns true so
     * a rebind is requested. Any other fieldId is ignored and returns false.
     */
    private boolean onChangeSaveEnabled(ObservableBoolean observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Handles slot 2, which holds viewModel.adapter; bit 0x4 makes the next pass rerun only the
     * 0x184 group, which resets the ListView adapter.
     */
    private boolean onChangeSelectedItem(ObservableField<ECGOfflineDataAdapter> observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                        dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Handles slot 3, which holds viewModel.backgroundColor; bit 0x8 reruns only the group ending
     * in the BPMeasurePresenter.setColor call on saveButton.
     */
    private boolean onChangeCount(ObservableInt observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                        dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Handles slot 1, which holds viewModel.isSelectAllChecked; bit 0x2 reruns the group that
     * picks the checkbox drawable.
     */
    private boolean onChangeCheckedState(ObservableBoolean observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Handles slot 6, which holds viewModel.itemClickListener; bit 0x40 reapplies the ListView
     * item click handler.
     */
    private boolean onChangeItemClick(ObservableField<android.widget.AdapterView.OnItemClickListener> observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                        dirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Handles slot 4, which holds viewModel.isDeleteEnabled; bit 0x10 redoes the paired
     * visibilities of layoutEmpty and textHint.
     */
    private boolean onChangeHeaderVisible(ObservableBoolean observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                        dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Handles slot 5, which holds viewModel.isShareEnabled; bit 0x20 redoes the visibility of
     * layoutOptions.
     */
    private boolean onChangeListVisible(ObservableBoolean observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                        dirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Reached when saveButton is clicked through saveClickListener. The controller is read at
     * click time, so a later setViewModel takes effect without rewiring the button, and with no
     * controller the click does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int id, android.view.View view) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        ECGOfflineDataController viewModel = this.viewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.uploadSelected();
        }
    }

    /**
     * Stores the controller in the inherited viewModel field and marks bit 0x80. Since every group
     * mask except 0x100 contains 0x80, the next pass rereads all seven observables and moves each
     * slot registration to the new controller's observables; with null, each slot is cleared and
     * the views take their false, 0 or null values.
     */
    public void setViewModel(@Nullable ECGOfflineDataController viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x80L;
        }
        // id of the view model variable
        notifyPropertyChanged(18);
        // Variable id 18, the one setVariable accepts, is announced just before this line so
        // listeners on this binding learn of the new controller; requestRebind then schedules
        // executeBindings rather than running it at once.
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 18 is accepted and returns true; any other id leaves everything
        // unchanged and returns false. A value for id 18 that is not an ECGOfflineDataController
        // fails the cast with a ClassCastException.
        if (18 == variableId) {
            setViewModel((ECGOfflineDataController) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes by the slot number given to updateRegistration in executeBindings: 0 hasItems, 1
        // isSelectAllChecked, 2 adapter, 3 backgroundColor, 4 isDeleteEnabled, 5 isShareEnabled, 6
        // itemClickListener. An unknown slot returns false and requests nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeSaveEnabled((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeCheckedState((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeSelectedItem((ObservableField<ECGOfflineDataAdapter>) object, fieldId);
            case 3 :
                return onChangeCount((ObservableInt) object, fieldId);
            case 4 :
                return onChangeHeaderVisible((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeListVisible((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeItemClick((ObservableField<android.widget.AdapterView.OnItemClickListener>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a change that arrives while the views
        // are being written sets fresh bits and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // boolean saveEnabled_unboxed
        boolean saveEnabled_unboxed = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.backgroundColor.get()
        int countGet = 0;
        // textHint.visibility
        int textHintVisibility = 0;
        // viewModel.backgroundColor
        ObservableInt viewModelBackgroundColor = null;
        @android.support.annotation.DrawableRes
        int checkBoxColorDrawable = 0;
        // layoutEmpty.visibility
        int layoutEmptyVisibility = 0;
        // viewModel.adapter
        ObservableField<ECGOfflineDataAdapter> viewModelAdapter = null;
        // viewModel
        ECGOfflineDataController viewModel = this.viewModel;
        // viewModel.itemClickListener
        ObservableField<android.widget.AdapterView.OnItemClickListener> viewModelItemClickListener = null;
        // viewModel.itemClickListener.get()
        AdapterView.OnItemClickListener viewModelItemClickListenerGet = null;
        // viewModel.isDeleteEnabled
        ObservableBoolean viewModelIsDeleteEnabled = null;
        // viewModel.hasItems
        ObservableBoolean viewModelHasItems = null;
        // viewModel.isShareEnabled
        ObservableBoolean viewModelIsShareEnabled = null;
        // viewModel.isShareEnabled.get()
        boolean viewModelIsShareEnabledGet = false;
        // viewModel.isDeleteEnabled.get()
        boolean viewModelIsDeleteEnabledGet = false;
        // layoutOptions.visibility
        int layoutOptionsVisibility = 0;
        // save_button_text_color
        int saveButtonTextColor = 0;
        // viewModel.isSelectAllChecked.get()
        boolean viewModelIsSelectAllCheckedGet = false;
        // viewModel.isSelectAllChecked
        ObservableBoolean viewModelIsSelectAllChecked = null;
        // checkBox.background
        Drawable checkBoxBackground = null;
        // listView.adapter
        ECGOfflineDataAdapter listViewAdapter = null;
        // layoutSave click listener
        SaveClickListener layoutSaveOnClickListener = null;


        // 0x1ff covers the seven slot bits plus 0x80 and 0x100. Example: after only a hasItems
        // change the flags are 0x1, so 0x1 & 0x181 is nonzero and the save button group runs,
        // while 0x1 & 0x182, 0x184, 0x188, 0x190, 0x1a0 and 0x1c0 are all zero and those views are
        // left as they are.
        if ((dirtyFlags & 0x1ffL) != 0) {


                // Each group repeats three steps: take the observable from the controller,
                // register it in its slot so its later changes come back through onFieldChange,
                // then read its value. A null controller or observable leaves the default, and
                // registering null clears that slot.
                if ((dirtyFlags & 0x181L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.hasItems
                            viewModelHasItems = viewModel.hasItems;
                        }
                        updateRegistration(0, viewModelHasItems);


                        // The hasItems value drives both saveButton's color and its enabled state:
                        // true picks save_button_text_color and enables the button, while false or
                        // a missing observable picks save_button_text_color_disabled and disables
                        // it.
                        if (viewModelHasItems != null) {
                            // read viewModel.hasItems.get()
                            saveEnabled_unboxed = viewModelHasItems.get();
                        }
                    if((dirtyFlags & 0x181L) != 0) {
                        if(saveEnabled_unboxed) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }
                        // read saveEnabled ? @color/save_button_text_color : @color/save_button_text_color_disabled
                        saveButtonTextColor = ((saveEnabled_unboxed) ? (getColorFromResource(saveButton, R.color.save_button_text_color)) : (getColorFromResource(saveButton, R.color.save_button_text_color_disabled)));
                }
                // read viewModel.isSelectAllChecked.get() ? @drawable/checkbox_checked : @drawable/checkbox_unchecked
                if ((dirtyFlags & 0x182L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.isSelectAllChecked
                            viewModelIsSelectAllChecked = viewModel.isSelectAllChecked;
                        }
                        updateRegistration(1, viewModelIsSelectAllChecked);


                        // Both the drawable id and the loaded Drawable come from
                        // isSelectAllChecked; a missing controller or observable leaves false, so
                        // checkbox_unchecked is shown.
                        if (viewModelIsSelectAllChecked != null) {
                            // read viewModel.isSelectAllChecked.get()
                            viewModelIsSelectAllCheckedGet = viewModelIsSelectAllChecked.get();
                        }
                    if((dirtyFlags & 0x182L) != 0) {
                        if(viewModelIsSelectAllCheckedGet) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }
                        // read viewModel.isSelectAllChecked.get() ? @drawable/checkbox_checked : @drawable/checkbox_unchecked
                        checkBoxColorDrawable = viewModelIsSelectAllCheckedGet ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked;
                        // read getDrawableFromResource(checkBox, viewModel.isSelectAllChecked.get() ? @drawable/checkbox_checked : @drawable/checkbox_unchecked)
                        checkBoxBackground = getDrawableFromResource(checkBox, checkBoxColorDrawable);
                }
                // read viewModel.adapter
                if ((dirtyFlags & 0x184L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.adapter
                            viewModelAdapter = viewModel.adapter;
                        }
                        updateRegistration(2, viewModelAdapter);


                        // A missing controller, observable or adapter value leaves listViewAdapter
                        // null, and that null is still passed to asBaseAdapter when the ListView
                        // is updated.
                        if (viewModelAdapter != null) {
                            // read viewModel.adapter.get()
                            listViewAdapter = viewModelAdapter.get();
                        }
                }
                // read viewModel.backgroundColor
                if ((dirtyFlags & 0x188L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.backgroundColor
                            viewModelBackgroundColor = viewModel.backgroundColor;
                        }
                        updateRegistration(3, viewModelBackgroundColor);


                        // countGet is backgroundColor's current value, or 0 when the controller or
                        // observable is missing.
                        if (viewModelBackgroundColor != null) {
                            // read viewModel.backgroundColor.get()
                            countGet = viewModelBackgroundColor.get();
                        }
                }
                // read viewModel.isDeleteEnabled
                if ((dirtyFlags & 0x190L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.isDeleteEnabled
                            viewModelIsDeleteEnabled = viewModel.isDeleteEnabled;
                        }
                        updateRegistration(4, viewModelIsDeleteEnabled);


                        // isDeleteEnabled sets two opposite visibilities: true shows layoutEmpty
                        // and makes textHint GONE, while false or missing hides layoutEmpty with
                        // GONE and shows textHint.
                        if (viewModelIsDeleteEnabled != null) {
                            // read viewModel.isDeleteEnabled.get()
                            viewModelIsDeleteEnabledGet = viewModelIsDeleteEnabled.get();
                        }
                    if((dirtyFlags & 0x190L) != 0) {
                        if(viewModelIsDeleteEnabledGet) {
                                dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x8000L;
                        }
                    }
                        // read viewModel.isDeleteEnabled.get() ? View.VISIBLE : View.GONE
                        layoutEmptyVisibility = (viewModelIsDeleteEnabledGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                        // read viewModel.isDeleteEnabled.get() ? View.GONE : View.VISIBLE
                        textHintVisibility = (viewModelIsDeleteEnabledGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                }
                // read viewModel.isShareEnabled
                if ((dirtyFlags & 0x1a0L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.isShareEnabled
                            viewModelIsShareEnabled = viewModel.isShareEnabled;
                        }
                        updateRegistration(5, viewModelIsShareEnabled);


                        // When isShareEnabled is false or missing, layoutOptions becomes INVISIBLE
                        // rather than GONE, so it still takes up its space in the layout.
                        if (viewModelIsShareEnabled != null) {
                            // read viewModel.isShareEnabled.get()
                            viewModelIsShareEnabledGet = viewModelIsShareEnabled.get();
                        }
                    if((dirtyFlags & 0x1a0L) != 0) {
                        if(viewModelIsShareEnabledGet) {
                                dirtyFlags |= 0x40000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                        }
                    }
                        // read viewModel.isShareEnabled.get() ? View.VISIBLE : View.INVISIBLE
                        layoutOptionsVisibility = (viewModelIsShareEnabledGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
                }
                // read viewModel.itemClickListener
                if ((dirtyFlags & 0x1c0L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.itemClickListener
                            viewModelItemClickListener = viewModel.itemClickListener;
                        }
                        updateRegistration(6, viewModelItemClickListener);


                        if (viewModelItemClickListener != null) {
                            // read viewModel.itemClickListener.get()
                            viewModelItemClickListenerGet = viewModelItemClickListener.get();
                        }
                }
                // Only a new controller or a full invalidate rebuilds the layoutSave listener;
                // slot changes never touch it. With a null controller the listener stays null, and
                // the write below clears layoutSave's click handler.
                if ((dirtyFlags & 0x180L) != 0) {

                        // read viewModel != null
                        viewModelJavaLangObjectNull = (viewModel) != (null);
                    if(viewModelJavaLangObjectNull) {


                        if (this.cachedListener == null) {
                            this.cachedListener = new SaveClickListener();
                        }
                        // setValue returns null only for a null value; here the controller is
                        // non-null, so this yields cachedListener itself.
                        layoutSaveOnClickListener = this.cachedListener.setValue(viewModel);
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x1a0L) != 0) {

            // Views are written only after all reads, and each write is guarded by the same mask
            // as the group that computed its value, so a pass never writes the default of a value
            // it did not read.
            this.layoutOptions.setVisibility(layoutOptionsVisibility);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            this.layoutEmpty.setVisibility(layoutEmptyVisibility);
            this.textHint.setVisibility(textHintVisibility);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            this.layoutSave.setOnClickListener(layoutSaveOnClickListener);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            ViewBindingAdapter.setBackground(this.checkBox, checkBoxBackground);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            this.listView.setAdapter(OfflineDataSelectPresenter.asBaseAdapter(listViewAdapter));
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            ECGOfflineDataController.setItemClickListener(this.listView, viewModelItemClickListenerGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            this.saveButton.setTextColor(saveButtonTextColor);
            this.saveButton.setEnabled(saveEnabled_unboxed);
        }
        // saveClickListener never changes, so it is attached only on a full-invalidate pass
        // carrying 0x100 and not on view model changes.
        if ((dirtyFlags & 0x100L) != 0) {

            this.saveButton.setOnClickListener(saveClickListener);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            // Runs after setTextColor and setEnabled on the same button whenever both groups are
            // dirty in one pass.
            BPMeasurePresenter.setColor(this.saveButton, countGet);
        }
    }
    // Listener Stub Implementations
    public static class SaveClickListener implements android.view.View.OnClickListener{
        /**
         * The controller stored by the last setValue, read at click time.
         */
        private ECGOfflineDataController viewModel;
        public SaveClickListener setValue(ECGOfflineDataController value) {
            this.viewModel = value;
            // Returning null for a null controller lets a caller pass the result straight to
            // setOnClickListener and clear the handler.
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to onSelectAllClicked on the controller stored most
            // recently.
            this.viewModel.onSelectAllClicked(arg0);
        }
    }

    /**
     * True while any bit waits, including right after construction, until executeBindings zeroes
     * the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns 0x100 instead of ORing it, which drops any pending bits; that loses nothing, because
     * 0x100 is in every group mask and the next pass redoes every view.
     */
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x100L;
        }
        requestRebind();
    }
}
