/*
 * Looks up the mask view, SurfaceView and description text inside a FrameLayout and hands them to
 * PreviewLayoutBaseBinding; nothing is bound to data. invalidateAll and executeBindings only set
 * and clear a single dirty bit.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.layer.R;

public class QrPreviewSurfaceBinding extends PreviewLayoutBaseBinding {
  
  @Nullable
  private static final IncludedLayouts sIncludes =
      null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Index 1 is the surface, 2 the mask and 3 the description, matching the casts in the private
    // constructor. Index 0 is the root.
    sViewsWithIds.put(R.id.preview_surface_view, 1);
    sViewsWithIds.put(R.id.preview_mask_view, 2);
    sViewsWithIds.put(R.id.qr_description_text_view, 3);
  }
  // views
  @NonNull
  private final FrameLayout rootFrame;
  /**
   * The initial -1 is replaced by 0x1 when the constructor calls invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public QrPreviewSurfaceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private QrPreviewSurfaceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.ellelor.layered.view.widget.PreviewMaskView) bindings[2]
        , (android.view.SurfaceView) bindings[1]
        , (com.ellelor.common.view.widget.TypeFaceTextView) bindings[3]
        );
    this.rootFrame = (FrameLayout) bindings[0];
    this.rootFrame.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Every id returns true, and the value is ignored because the class keeps no variables.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }


  @Override 
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this){
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }

  /**
   * Reports only this binding's own flag. With an empty executeBindings, it is true only between
   * invalidateAll and the next pass.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
  
}
