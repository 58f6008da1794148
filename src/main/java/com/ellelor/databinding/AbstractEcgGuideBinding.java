/*
 * Declares the view fields and presenter slot for a guide screen binding with a next button, a
 * title text and two plain views, leaving each subclass to locate the views and implement
 * setPresenter.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layered.model.VersionItemViewModel;

public abstract class AbstractEcgGuideBinding extends android.databinding.ViewDataBinding {
	@NonNull
	public final Button nextButton;
	@NonNull
	public final View ecgGuideView;
	@NonNull
	public final TypeFaceTextView titleText;
	@Nullable
	public final View logoTextLayout;
	protected VersionItemViewModel presenter;

	public abstract void setPresenter(@Nullable VersionItemViewModel presenter);

	/**
	 * Passes the component, root and observable slot count to ViewDataBinding and keeps the views
	 * the subclass located; logoTextLayout may be null.
	 */
	protected AbstractEcgGuideBinding(@Nullable final android.databinding.DataBindingComponent bindingComponent, @Nullable final View root, final int localFieldCount, final Button nextButton, final View ecgGuideView, final View logoTextLayout, final TypeFaceTextView titleText) {
		super(bindingComponent, root, localFieldCount);
		this.nextButton = nextButton;
		this.ecgGuideView = ecgGuideView;
		this.logoTextLayout = logoTextLayout;
		this.titleText = titleText;
	}
}
