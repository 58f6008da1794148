/*
 * Binds one scan result row: a BTScanResult's type and mac strings fill two text views, and its
 * isFirst and isLast flags choose which of three divider views are shown. setScanResult and the
 * four field-change callbacks set bits in mDirtyFlags under the object lock, and executeBindings
 * consumes them in one pass. Bits 1, 2, 4 and 8 stand for changes to type, mac, isFirst and
 * isLast, bit 16 for a new BTScanResult and bit 32 for a full refresh.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.resources.BindingIds;
import com.ellelor.layered.model2.BTScanResult;

public class BtScanResultItemBinding extends ViewDataBinding
{

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by id; all six are found by binding tag, in the order the constructor
     * reads them.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final FrameLayout rootView;
    private long mDirtyFlags;
    @Nullable
    private BTScanResult scanResult;
    @NonNull
    private final TypeFaceTextView typeText;
    @NonNull
    private final TypeFaceTextView macText;
    @NonNull
    private final View firstDivider;
    @NonNull
    private final View lastDivider;
    @NonNull
    private final View topDivider;

    public BtScanResultItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view)
    {
        // There are 4 observable fields, matching local ids 0 to 3. Setting every bit here is
        // immediately narrowed to 32 by invalidateAll at the end of the constructor.
        super(bindingComponent, view, 4);
        mDirtyFlags = -1L;
        Object bindings[] = mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds);
        rootView = (FrameLayout)bindings[0];
        rootView.setTag(null);
        typeText = (TypeFaceTextView)bindings[1];
        typeText.setTag(null);
        macText = (TypeFaceTextView)bindings[2];
        macText.setTag(null);
        firstDivider = (View)bindings[3];
        firstDivider.setTag(null);
        lastDivider = (View)bindings[4];
        lastDivider.setTag(null);
        topDivider = (View)bindings[5];
        topDivider.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Reached for local field 2, which executeBindings registers to isFirst. Bit 4 therefore falls
     * in mask 52 and refreshes topDivider.
     */
    private boolean onChangeScanResultIsLast(ObservableBoolean observable, int fieldId)
    {
        if(fieldId == 0) { synchronized(this) {
            mDirtyFlags |= 4L;
            return true;
        }} else {
            return false;
        }
    }

    /**
     * Local field 0 is type. Bit 1 is in mask 49, which re-reads the text for typeText.
     */
    private boolean onChangeScanResultType(ObservableField<String> observable, int fieldId)
    {
        if(fieldId == 0) { synchronized(this) {
            mDirtyFlags |= 1L;
            return true;
        }} else {
            return false;
        }
    }

    /**
     * Local field 3 is registered to isLast. Bit 8 is in mask 56, which toggles firstDivider and
     * lastDivider.
     */
    private boolean onChangeScanResultIsFirst(ObservableBoolean observable, int fieldId)
    {
        if(fieldId == 0) { synchronized(this) {
            mDirtyFlags |= 8L;
            return true;
        }} else {
            return false;
        }
    }

    /**
     * Local field 1 is mac. Bit 2 is in mask 50, which refreshes macText.
     */
    private boolean onChangeScanResultMac(ObservableField<String> observable, int fieldId)
    {
        if(fieldId == 0) { synchronized(this) {
            mDirtyFlags |= 2L;
            return true;
        }} else {
            return false;
        }
    }

    /**
     * Bit 16 is in every field mask, so a new item, or null, re-reads and re-registers all four
     * fields. 17 is the property id reported to this binding's observers.
     */
    public void setScanResult(@Nullable BTScanResult btscanresult)
    {
        scanResult = btscanresult;
        synchronized(this)
        {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)
    {
        // item is the only variable this row accepts. Any other id returns false.
        if(BindingIds.item == variableId)
        {
            setScanResult((BTScanResult)variable);
            return true;
        }
        return false;
    }

    /**
     * Local ids follow the updateRegistration calls in executeBindings: 0 is type, 1 is mac, 2 is
     * isFirst and 3 is isLast.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        switch(localFieldId)
        {
        default:
            return false;

        case 0:
            return onChangeScanResultType((ObservableField)object, fieldId);

        case 1:
            return onChangeScanResultMac((ObservableField)object, fieldId);

        case 2:
            return onChangeScanResultIsLast((ObservableBoolean)object, fieldId);

        case 3:
            return onChangeScanResultIsFirst((ObservableBoolean)object, fieldId);
        }
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags;
        String typeValue = null;
        String macValue = null;
        int firstDividerVisibility = 0;
        int lastDividerVisibility = 0;
        int topDividerVisibility = 0;

        // The snapshot-and-clear under the lock lets a change made during this pass set new bits
        // for the next one.
        synchronized(this)
        {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        BTScanResult btscanresult = scanResult;
        // 63 is the OR of all six low bits.
        if( (dirtyFlags & 63L) != 0L )
        {
            // 49 is 32|16|1. With a null item or null type, typeValue stays null and typeText is
            // given null text.
            if( (dirtyFlags & 49L) != 0L )
            {
                ObservableField<String> type;
                if( btscanresult != null )
                {
                    type = btscanresult.type;
                } else
                {
                    type = null;
                }
                updateRegistration(0, type);
                if( type != null )
                {
                    typeValue = type.get();
                }
            }
            if( (dirtyFlags & 50L) != 0L )
            {
                ObservableField<String> mac;
                if( btscanresult != null)
                {
                    mac = btscanresult.mac;
                } else
                {
                    mac = null;
                }
                updateRegistration(1, mac);
                if( mac != null )
                {
                    macValue = mac.get();
                }
            }

            // 52 is 32|16|4. Example: for the first row isFirst is true and topDividerVisibility
            // is 0. Every other row, or a null item, gets 8 (GONE).
            if( (dirtyFlags & 52L) != 0L )
            {
                ObservableBoolean isFirst;
                if( btscanresult != null)
                {
                    isFirst = btscanresult.isFirst;
                } else
                {
                    isFirst = null;
                }
                updateRegistration(2, isFirst);
                boolean first;
                if( isFirst != null)
                {
                    first = isFirst.get();
                } else
                {
                    first = false;
                }
                if( (dirtyFlags & 52L) != 0L )
                {
                    if( first )
                    {
                        dirtyFlags = dirtyFlags | 512L;
                    } else
                    {
                        dirtyFlags = dirtyFlags | 256L;
                    }
                }
                if( !first)
                {
                    topDividerVisibility = 8;
                } else
                {
                    topDividerVisibility = 0;
                }
            }
            
            // 56 is 32|16|8. Example: for the last row, lastDivider is 0 (VISIBLE) and
            // firstDivider is 8. Any other row, including a null item, shows firstDivider and
            // hides lastDivider.
            if( (dirtyFlags & 56L) != 0L )
            {
                ObservableBoolean isLast;
                if( btscanresult != null)
                {
                    isLast = btscanresult.isLast;
                } else
                {
                    isLast = null;
                }
                updateRegistration(3, isLast);
                boolean last;
                if( isLast != null)
                {
                    last = isLast.get();
                } else
                {
                    last = false;
                }
                if( (dirtyFlags & 56L) != 0L )
                {
                    long lastFlags;
                    if( last )
                    {
                        dirtyFlags = dirtyFlags | 128L;
                        lastFlags = 2048L;
                    } else
                    {
                        dirtyFlags = dirtyFlags | 64L;
                        lastFlags = 1024L;
                    }
                    dirtyFlags = dirtyFlags | lastFlags;
                }
                if( !last)
                {
                    lastDividerVisibility = 8;
                    firstDividerVisibility = 0;
                } else
                {
                    lastDividerVisibility = 0;
                    firstDividerVisibility = 8;
                }
            }
        }
        // Views are written only after all reads, each behind the same mask that computed its
        // value.
        if( (dirtyFlags & 49L) != 0L )
        {
           TextViewBindingAdapter.setText(typeText, typeValue);
        }
        if( (dirtyFlags & 50L) != 0L )
        {
           TextViewBindingAdapter.setText(macText, macValue);
        }
        if( (dirtyFlags & 56L) != 0L )
        {
            firstDivider.setVisibility(firstDividerVisibility);
            lastDivider.setVisibility(lastDividerVisibility);
        }
        if( (dirtyFlags & 52L) != 0L )
        {
            topDivider.setVisibility(topDividerVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized(this)
        {
            return mDirtyFlags != 0L;
        }
    }

    public void invalidateAll()
    {
        synchronized(this)
        {
            // 32 alone reaches every mask, so the next pass rebinds the whole row.
            mDirtyFlags = 32L;
        }
        requestRebind();
    }
}
