/*
 * Declares its own mask view, SurfaceView and description text view, found by id in a FrameLayout,
 * instead of inheriting them from PreviewLayoutBaseBinding, so it does not share that type. It
 * holds no variables or observables, and each binding pass just resets the dirty flag.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.layered.view.widget.PreviewMaskView;

public class QrPreviewTextBinding extends ViewDataBinding {
  
  @Nullable
  private static final IncludedLayouts sIncludes =
      null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.preview_surface_view, 1);
    sViewsWithIds.put(R.id.preview_mask_view, 2);
    sViewsWithIds.put(R.id.qr_description_text_view, 3);
  }
  private long mDirtyFlags = -1L;
  // views
  @NonNull
  private final FrameLayout rootFrame;
  @NonNull
  public final PreviewMaskView maskView;
  @NonNull
  public final SurfaceView surfaceView;
  @NonNull
  public final TypeFaceTextView descriptionView;

  public QrPreviewTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // Four slots: the root FrameLayout at index 0, located without an id, and the three id-mapped
    // views at 1 to 3. Only the root's tag is cleared.
    final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
    this.rootFrame = (FrameLayout) bindings[0];
    this.rootFrame.setTag(null);
    this.maskView = (PreviewMaskView) bindings[2];
    this.surfaceView = (SurfaceView) bindings[1];
    this.descriptionView = (TypeFaceTextView) bindings[3];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    
    // Claims every variable id and keeps none of the values.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }


  /**
   * Only swaps the flags out for zero under the lock; there is nothing to write to the views.
   */
  @Override 
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this){
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * forced invalidateAll
   */ 
  public void invalidateAll() {
    // 0x1 is the only bit used, so any non-zero value means a pass is still pending.
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
  
}
