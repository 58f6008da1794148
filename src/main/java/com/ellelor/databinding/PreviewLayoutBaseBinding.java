/*
 * Gives QrPreviewFrameBinding and QrPreviewSurfaceBinding one shared type exposing the mask view,
 * the SurfaceView and the description text view. It binds no variables; subclasses look the views
 * up and pass them in.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;
import android.view.View;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layered.view.widget.PreviewMaskView;

public abstract class PreviewLayoutBaseBinding extends ViewDataBinding {
  
  // views
  @NonNull
  public final PreviewMaskView maskView;
  @NonNull
  public final SurfaceView surfaceView;
  @NonNull
  public final TypeFaceTextView descriptionView;

  /**
   * All three views are non-null. Both subclasses pass 0 for localFieldCount because nothing is
   * observed.
   */
  protected PreviewLayoutBaseBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount
    , PreviewMaskView maskView
    , SurfaceView surfaceView
    , TypeFaceTextView descriptionView
  ) {
    super(bindingComponent, root, localFieldCount);
    this.maskView = maskView;
    this.surfaceView = surfaceView;
    this.descriptionView = descriptionView;
  }
}
