/*
 * Holds the views and the two variables shared by scan-screen bindings. Subclasses locate the
 * views and pass four of them to the constructor, which stores them in final fields; subclasses
 * then fill presenter and scanHeader through their own setters.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layered.model.AmBtScanAdapter;
import com.ellelor.layered.model.ControlPanelViewModel;
import com.ellelor.layered.view.widget.AMBTScanListView;

public abstract class AbstractScanBinding extends ViewDataBinding {
	@NonNull
	public final FrameLayout topLayout;
	protected ControlPanelViewModel presenter;
	@NonNull
	public final View empty;
	@NonNull
	public final TypeFaceTextView actionButton;
	@NonNull
	public final AMBTScanListView resultList;
	protected AmBtScanAdapter scanHeader;

	/**
	 * localFieldCount tells the base binding how many observable slots the subclass will register;
	 * ScanResultBinding passes 5.
	 */
	protected AbstractScanBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount,
								  TypeFaceTextView actionButton, AMBTScanListView resultList, View empty, FrameLayout topLayout) {
		super(bindingComponent, root, localFieldCount);
		this.actionButton = actionButton;
		this.resultList = resultList;
		this.empty = empty;
		this.topLayout = topLayout;
	}
}
