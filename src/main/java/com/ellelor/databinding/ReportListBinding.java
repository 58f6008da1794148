/*
 * Binds an OfflineDataManager to a list screen with a busy frame, a list, a title and a save
 * button. Five observables of the manager fill slots 0 to 4 and each sets one dirty bit through
 * onFieldChange, while setViewModel sets bit 32 and invalidateAll bit 64. executeBindings takes
 * and clears the bits under the lock, re-reads and re-registers each observable whose mask
 * matches, and updates only the matching views. Save clicks travel through a generated
 * OnClickListener with source id 1 into _internalCallbackOnClick, which calls uploadItems on
 * whichever manager is current.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellelor.am.offline.OfflineDataAdapter;
import com.ellelor.am.offline.OfflineDataManager;
import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

public class ReportListBinding
        extends	ViewDataBinding
        implements OnClickListener.Listener
{

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final Button saveButton;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final FrameLayout frameLayout;
    @NonNull
    private final ListView listView;
    @NonNull
    private final TypeFaceTextView titleView;
    @Nullable
    private final View.OnClickListener saveClickListener;
    @Nullable
    private OfflineDataManager mViewModel;
    /**
     * Every bit set at first; the constructor's invalidateAll replaces it with 64.
     */
    private long mDirtyFlags = -1L;

    public ReportListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five observable slots: hasRealTimeData, adapter, itemCount, hasOfflineData and
        // syncFinished, in that order.
        super(bindingComponent, root, 5);
        // sViewsWithIds is null because all five views are located by their binding tags, which
        // are then cleared.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.frameLayout = ((FrameLayout) bindings[1]);
        this.frameLayout.setTag(null);
        this.listView = ((ListView) bindings[2]);
        this.listView.setTag(null);
        this.titleView = ((TypeFaceTextView) bindings[3]);
        this.titleView.setTag(null);
        this.saveButton = ((Button) bindings[4]);
        this.saveButton.setTag(null);
        setRootTag(root);
        // Created once here; it calls back into this binding with source id 1 and is installed on
        // the button only during a pass that carries bit 64.
        this.saveClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Each onChange method accepts only fieldId 0, the observable's own value change, and sets its
     * slot's bit: 1 here, used only by mask 97 for the save button's color and enabled state.
     */
    private boolean onChangeViewModelEnabled(ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 2, used only by mask 98, which replaces the list adapter.
     */
    private boolean onChangeViewModelList(ObservableField<OfflineDataAdapter> ViewModelList, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 4, used only by mask 100, which passes the count to setColor.
     */
    private boolean onChangeViewModelCount(ObservableInt ViewModelCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 8, used only by mask 104, which swaps list and title visibility.
     */
    private boolean onChangeViewModelFlag(ObservableBoolean ViewModelFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 16, used only by mask 112, which sets the frame's visibility.
     */
    private boolean onChangeViewModelBusy(ObservableBoolean ViewModelBusy, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        OfflineDataManager viewModel = this.mViewModel;
        boolean bool = viewModel != null;
        if (bool) {
            viewModel.uploadItems();
        }
    }

    /**
     * Unlike the observables, the manager itself is not registered, so only this setter makes a
     * new manager visible; bit 32 is in every field mask, so the next pass re-reads and
     * re-registers all five observables.
     */
    public void setViewModel(@Nullable OfflineDataManager viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 32L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 18 is the manager's variable id; other ids return false.
        if (18 == variableId) {
            setViewModel((OfflineDataManager) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls in executeBindings.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelEnabled((ObservableBoolean)object, fieldId);
            case 1:
                return onChangeViewModelList((ObservableField)object, fieldId);
            case 2:
                return onChangeViewModelCount((ObservableInt)object, fieldId);
            case 3:
                return onChangeViewModelFlag((ObservableBoolean)object, fieldId);
            case 4:
                return onChangeViewModelBusy((ObservableBoolean)object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags = 0;
        // Taking and clearing under the lock keeps notifications that arrive during the pass as
        // bits for the next one.
        synchronized (this) {
            flags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        OfflineDataAdapter ViewModelList = null;
        boolean ViewModelEnabled = false;
        int saveButtonTextColor = 0;
        int titleVisibility = 0;
        int listVisibility = 0;
        int ViewModelCount = 0;
        int busyVisibility = 0;
        OfflineDataManager viewModel = this.mViewModel;
        // Bits 1 to 16 mark the observable fields, 32 the view model and 64 a full rebind
        if ((flags & 0x7F)
                != 0L) {
            if ((flags & 97)
                    != 0L) {
                ObservableBoolean enabled = null;
                if (viewModel != null) {
                    enabled = viewModel.hasRealTimeData;
                }
                // Moves slot 0 to the current manager's hasRealTimeData, or empties it when there
                // is no manager; the button then stays disabled with the disabled color.
                updateRegistration(0, enabled);
                if (enabled != null) {
                    ViewModelEnabled = enabled.get();
                }
                if ((flags & 97)
                        != 0L) {
                    if (ViewModelEnabled) {
                        flags |= 1024L;
                    } else {
                        flags |= 512L;
                    }
                }
                // Picks one of two color resources, resolved against the button, by the same
                // boolean that later drives setEnabled.
                if (ViewModelEnabled) {
                    saveButtonTextColor = getColorFromResource(this.saveButton, R.color.save_button_text_color);
                } else {
                    saveButtonTextColor = getColorFromResource(this.saveButton, R.color.save_button_text_color_disabled);
                }
            }
            if ((flags & 98)
                    != 0L) {
                ObservableField<OfflineDataAdapter> ViewModelList2 = null;
                if (viewModel != null) {
                    ViewModelList2 = viewModel.adapter;
                }
                updateRegistration(1, ViewModelList2);
                if (ViewModelList2 != null) {
                    ViewModelList = ViewModelList2.get();
                }
            }
            if ((flags & 100)
                    != 0L) {
                ObservableInt ViewModelCount2 = null;
                if (viewModel != null) {
                    ViewModelCount2 = viewModel.itemCount;
                }
                updateRegistration(2, ViewModelCount2);
                if (ViewModelCount2 != null) {
                    ViewModelCount = ViewModelCount2.get();
                }
            }
            if ((flags & 104)
                    != 0L) {
                ObservableBoolean flag = null;
                if (viewModel != null) {
                    flag = viewModel.hasOfflineData;
                }
                updateRegistration(3, flag);
                boolean ViewModelFlag = false;
                if (flag != null) {
                    ViewModelFlag = flag.get();
                }
                if ((flags & 104)
                        != 0L) {
                    if (ViewModelFlag) {
                        flags |= 256L;
                    } else {
                        flags |= 128L;
                    }
                    if (ViewModelFlag) {
                        flags |= 4096L;
                    } else {
                        flags |= 2048L;
                    }
                }
                // Visibility 8 is View.GONE and 0 View.VISIBLE: with offline data the list shows
                // and the title is gone, otherwise the reverse, which is also the state with no
                // manager.
                if (ViewModelFlag) {
                    titleVisibility = 8;
                } else {
                    titleVisibility = 0;
                }

                if (ViewModelFlag) {
                    listVisibility = 0;
                } else {
                    listVisibility = 8;
                }
            }
            if ((flags & 112)
                    != 0L) {
                ObservableBoolean busy = null;
                if (viewModel != null) {
                    busy = viewModel.syncFinished;
                }
                // Defaults to 4, View.INVISIBLE, so the frame is shown only when syncFinished is
                // true and stays invisible with no manager or observable.
                busyVisibility = 4;
                updateRegistration(4, busy);
                boolean ViewModelBusy = false;
                if (busy != null) {
                    ViewModelBusy = busy.get();
                }
                if ((flags & 112)
                        != 0L) {
                    if (ViewModelBusy) {
                        flags |= 16384L;
                    } else {
                        flags |= 8192L;
                    }
                }
                if (ViewModelBusy) {
                    busyVisibility = 0;
                }
            }
        }
        if ((flags & 112)
                != 0L) {
            this.frameLayout.setVisibility(busyVisibility);
        }
        if ((flags & 98)
                != 0L) {
            // The adapter is wrapped by asBaseAdapter on every change of slot 1; null is passed
            // through when there is no manager or adapter.
            this.listView.setAdapter(OfflineDataSelectPresenter.asBaseAdapter(ViewModelList));
        }
        if ((flags & 104)
                != 0L) {
            this.listView.setVisibility(listVisibility);
            this.titleView.setVisibility(titleVisibility);
        }
        if ((flags & 97)
                != 0L) {
            this.saveButton.setTextColor(saveButtonTextColor);
            this.saveButton.setEnabled(ViewModelEnabled);
        }
        // Only a full rebind installs the listener; a manager swap needs no new listener because
        // the callback looks the manager up when clicked.
        if ((flags & 64)
                != 0L) {
            this.saveButton.setOnClickListener(this.saveClickListener);
        }
        if ((flags & 100)
                != 0L) {
            // itemCount goes to BPMeasurePresenter.setColor as its int argument, the same helper
            // DateInfoBinding feeds with colorHolder.
            BPMeasurePresenter.setColor(this.saveButton, ViewModelCount);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    /**
     * Assigns 64 rather than ORing it, dropping pending bits; every mask includes 64, so nothing
     * is skipped.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 64L;
        }
        requestRebind();
    }

}
