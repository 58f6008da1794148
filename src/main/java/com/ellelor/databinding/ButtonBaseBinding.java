/*
 * Holds the views shared by button result layouts and the HSResultViewModel they bind to, so that
 * a concrete subclass can supply its views and drive the updates. The constructor passes the
 * component, the root view and the observable slot count to ViewDataBinding, then stores each view
 * in a final field.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.hs.presenter.HSResultViewModel;

public abstract class ButtonBaseBinding extends android.databinding.ViewDataBinding {

    protected ButtonBaseBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount
        , TypeFaceTextView hintText
        , Button actionButton
        , TypeFaceTextView titleText
        , TypeFaceTextView subtitleText
        , TypeFaceTextView footerText) {
        super(bindingComponent, root, localFieldCount);
        this.hintText = hintText;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }
    /**
     * May be null: a subclass whose layout has no such view passes null, as ButtonLinearBinding
     * does for both hintText and footerText.
     */
    @Nullable
    public final TypeFaceTextView hintText;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final TypeFaceTextView  titleText;
    @NonNull
    public final TypeFaceTextView  subtitleText;
    @Nullable
    public final TypeFaceTextView  footerText;


    /**
     * Written by the subclass setter and read at the start of each executeBindings pass.
     */
    protected HSResultViewModel viewModel;
}
