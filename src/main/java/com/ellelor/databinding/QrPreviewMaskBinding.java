/*
 * Binds the same three preview views as QrPreviewFrameBinding but extends ViewDataBinding directly
 * and declares the view fields itself, so it cannot be used as a PreviewLayoutBaseBinding. There
 * are no variables or observables. The dirty flag only records whether the empty binding pass is
 * still owed.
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

public class QrPreviewMaskBinding extends ViewDataBinding {
  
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

  public QrPreviewMaskBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Zero local field slots because nothing is observed. The views are then read from a four-slot
    // array: index 0 is the root FrameLayout, and indexes 1 to 3 come from the ids above.
    super(bindingComponent, root, 0);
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
    
    // Any variable id is reported as handled, and the value is dropped.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }


  /**
   * Takes and clears the flags under the lock; nothing else happens in a pass.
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
    // Setting 0x1 makes hasPendingBindings true until the next executeBindings.
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
  
}
