/*
 * Declares an abstract data-binding base class for the same layout. It holds final references to
 * the button, the action and message text views, the optional footer and logo layouts, and a
 * protected view model field. The subclass constructor supplies these views, and this class passes
 * the observable slot count on to ViewDataBinding.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;

public abstract class AboutBindingBase extends android.databinding.ViewDataBinding {

    @NonNull
    public final Button actionButton;
    @NonNull
    public final com.ellelor.common.view.widget.TypeFaceTextView actionText;

    @Nullable
    public final FrameLayout footerLayout;

    @Nullable
    public final View logoTextLayout;

    @NonNull
    public final com.ellelor.common.view.widget.TypeFaceTextView messageText;


    /**
     * Left unset here; the subclass owns assigning it.
     */
    protected com.ellelor.layered.model.Bp5ViewModel mViewModel;

    /**
     * The subclass passes in the views it has already mapped; localFieldCount must match how many
     * observables the subclass registers.
     */
    protected AboutBindingBase(@Nullable android.databinding.DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount
            , Button actionButton, TypeFaceTextView actionText, View logoTextLayout, FrameLayout footerLayout, TypeFaceTextView messageText) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.actionText = actionText;
        this.logoTextLayout = logoTextLayout;
        this.footerLayout = footerLayout;
        this.messageText = messageText;

    }

}
