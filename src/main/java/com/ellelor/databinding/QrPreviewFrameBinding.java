/*
 * Finds the three preview views of a FrameLayout by id and exposes them through
 * PreviewLayoutBaseBinding, with no variables or observed values. Its binding pass only clears the
 * dirty flag, so the flag matters only for hasPendingBindings.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.layer.R;

public class QrPreviewFrameBinding extends PreviewLayoutBaseBinding {
  
  @Nullable
  private static final IncludedLayouts sIncludes =
      null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The ids fill indexes 1 to 3 of a four-slot bindings array. Index 0 is the root FrameLayout,
    // whose tag the constructor clears.
    sViewsWithIds.put(R.id.preview_surface_view, 1);
    sViewsWithIds.put(R.id.preview_mask_view, 2);
    sViewsWithIds.put(R.id.qr_description_text_view, 3);
  }
  // views
  @NonNull
  private final FrameLayout rootFrame;
  /**
   * Starts as all ones; the constructor's invalidateAll overwrites it with 0x1.
   */
  private long mDirtyFlags = -1L;

  public QrPreviewFrameBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private QrPreviewFrameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
   * Returns true for every id and stores nothing, since this class holds no variables.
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


  /**
   * Clears the flags and applies nothing. There are no expressions to evaluate, so
   * hasPendingBindings turns false after this runs.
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

  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
  
}
