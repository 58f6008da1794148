/*
 * Binds a ThermResultHolder to a row of four text views and a button, and keeps them current as
 * the holder's observable fields change. setData or setVariable stores the holder and sets its bit
 * in mDirtyFlags, and onFieldChange sets one bit per observed field. executeBindings then reads
 * and clears the flags under the lock, re-registers listeners on the holder's fields and updates
 * only the views whose bits are set. invalidateAll forces every view to refresh through the
 * full-rebind bit. The click listener is cached and re-pointed at the current holder whenever the
 * holder changes.
 */
package com.ellelor.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.therm.presenter.ThermResultHolder;

public class ThermItemAltBinding extends android.databinding.ViewDataBinding {
	@Nullable
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = null;
	/**
	 * Starts with all bits set, but the constructor's invalidateAll replaces it with 64 before any
	 * binding runs.
	 */
	private long mDirtyFlags = -1L;
	@Nullable
	private ThermResultHolder data;
	@NonNull
	private final LinearLayout rootLayout;
	@NonNull
	private final TypeFaceTextView labelView;
	@NonNull
	private final TypeFaceTextView valueView;
	@NonNull
	private final TypeFaceTextView unitView;
	@NonNull
	private final TypeFaceTextView subtitleView;
	@NonNull
	private final Button actionButton;
	private ClickListenerImpl mClickListener;

	public ThermItemAltBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		// The 5 reserves one listener slot per observed field, matching updateRegistration indices
		// 0 to 4 in executeBindings.
		super(bindingComponent, root, 5);
		// Six views are expected. The casts below assume index 0 is the LinearLayout, 1 to 4 are
		// the text views and 5 is the button, so a layout that orders them differently throws
		// ClassCastException here.
		Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.labelView = (TypeFaceTextView) bindings[1];
		this.labelView.setTag(null);
		this.valueView = (TypeFaceTextView) bindings[2];
		this.valueView.setTag(null);
		this.unitView = (TypeFaceTextView) bindings[3];
		this.unitView.setTag(null);
		this.subtitleView = (TypeFaceTextView) bindings[4];
		this.subtitleView.setTag(null);
		this.actionButton = (Button) bindings[5];
		this.actionButton.setTag(null);
		setRootTag(root);
		// Schedules the first bind so every view is filled even before setData is called; with a
		// null holder the views get null text, color 0 and no listener.
		invalidateAll();
	}

	/**
	 * Slot 0 watches temperatureText; only fieldId 0 marks it dirty, and any other id returns
	 * false without changing the flags.
	 */
	private boolean onChangeTitle(android.databinding.ObservableField<String> titleObservableField, int fieldId) {
		if (fieldId != 0) {
			return false;
		} else {
			synchronized (this) {
				this.mDirtyFlags |= 0x1L;
			}

			return true;
		}
	}

	private boolean onChangeCount(android.databinding.ObservableInt countObservableDouble, int fieldId) {
		if (fieldId != 0) {
			return false;
		} else {
			synchronized (this) {
				this.mDirtyFlags |= 0x2L;
			}

			return true;
		}
	}

	private boolean onChangeSubtitle(android.databinding.ObservableField<String> subtitleObservableField, int fieldId) {
		if (fieldId != 0) {
			return false;
		} else {
			synchronized (this) {
				this.mDirtyFlags |= 0x4L;
			}

			return true;
		}
	}

	private boolean onChangeLabel(android.databinding.ObservableField<String> labelObservableField, int fieldId) {
		if (fieldId != 0) {
			return false;
		} else {
			synchronized (this) {
				this.mDirtyFlags |= 0x8L;
			}

			return true;
		}
	}

	private boolean onChangeValue(android.databinding.ObservableField<String> valueObservableField, int fieldId) {
		if (fieldId != 0) {
			return false;
		} else {
			synchronized (this) {
				this.mDirtyFlags |= 0x10L;
			}

			return true;
		}
	}

	/**
	 * The holder bit 0x20 is part of every mask in executeBindings, so a new holder refreshes all
	 * five views and the listener.
	 */
	public void setData(@Nullable ThermResultHolder data) {
		this.data = data;
		synchronized (this) {
			this.mDirtyFlags |= 0x20L;
		}

		notifyPropertyChanged(18);
		super.requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Only variable id 18 is handled; any other id returns false and leaves the binding
		// unchanged.
		if (18 != variableId) {
			return false;
		} else {
			setData((ThermResultHolder) variable);
			return true;
		}
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0:
				return onChangeTitle((android.databinding.ObservableField<String>) object, fieldId);
			case 1:
				return onChangeCount((android.databinding.ObservableInt) object, fieldId);
			case 2:
				return onChangeSubtitle((android.databinding.ObservableField<String>) object, fieldId);
			case 3:
				return onChangeLabel((android.databinding.ObservableField<String>) object, fieldId);
			case 4:
				return onChangeValue((android.databinding.ObservableField<String>) object, fieldId);
			default:
				return false;
		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			// Taking a snapshot and clearing it under the lock means a change that arrives during
			// the view updates sets fresh bits for a later pass instead of being lost.
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}

		ThermResultHolder dataModel = this.data;
		ClickListenerImpl dataModelOnSendClickAndroidViewViewOnClickListener = null;
		String labelString = null;
		String valueString = null;
		String unitString = null;
		int actionButtonButtonColorAndroidColorValue = 0;
		String subtitleString = null;
		// Bits 1-16 track the observable fields, 32 the holder itself, 64 a full rebind.
		if ((dirtyFlags & 127L) != 0) {
			// 97 is 64 | 32 | 1, so a full rebind, a new holder or a change in slot 0 re-reads
			// temperatureText; for example dirtyFlags 0x20 passes, since 0x20 & 97 = 32.
			if ((dirtyFlags & 97L) != 0) {
				android.databinding.ObservableField<String> unitObservableField = null;
				if (dataModel != null) {
					unitObservableField = dataModel.temperatureText;
				}

				// Passing null when there is no holder clears whatever this slot was registered on
				// before.
				updateRegistration(0, unitObservableField);
				if (unitObservableField != null) {
					unitString = unitObservableField.get();
				}
			}

			if ((dirtyFlags & 98L) != 0) {
				android.databinding.ObservableInt buttonColorObservableInt = null;
				if (dataModel != null) {
					buttonColorObservableInt = dataModel.textColor;
				}

				updateRegistration(1, buttonColorObservableInt);
				if (buttonColorObservableInt != null) {
					actionButtonButtonColorAndroidColorValue = buttonColorObservableInt.get();
				}
			}

			if ((dirtyFlags & 100L) != 0) {
				android.databinding.ObservableField<String> labelObservableField = null;
				if (dataModel != null) {
					labelObservableField = dataModel.dateText;
				}

				updateRegistration(2, labelObservableField);
				if (labelObservableField != null) {
					labelString = labelObservableField.get();
				}
			}

			// 96 covers only the holder and full-rebind bits, because the listener depends on the
			// holder alone. With a null holder the listener stays null and the button's listener
			// is cleared below.
			if (((dirtyFlags & 96L) != 0) && dataModel != null) {
				if (mClickListener == null) {
					mClickListener = new ClickListenerImpl();
				}
				// One cached ClickListenerImpl is reused across rebinds and re-pointed at the
				// current holder.
				dataModelOnSendClickAndroidViewViewOnClickListener = mClickListener.withData(dataModel);
			}


			if ((dirtyFlags & 104L) != 0) {
				android.databinding.ObservableField<String> valueObservableField = null;
				if (dataModel != null) {
					valueObservableField = dataModel.timeText;
				}

				updateRegistration(3, valueObservableField);
				if (valueObservableField != null) {
					valueString = valueObservableField.get();
				}
			}

			if ((dirtyFlags & 112L) != 0) {
				android.databinding.ObservableField<String> subtitleObservableField = null;
				if (dataModel != null) {
					subtitleObservableField = dataModel.unitText;
				}

				updateRegistration(4, subtitleObservableField);
				if (subtitleObservableField != null) {
					subtitleString = subtitleObservableField.get();
				}
			}

		}

		// View writes come after all reads and use the same masks, so each view is touched only
		// when its source could have changed.
		if ((dirtyFlags & 100L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(this.labelView, labelString);
		}

		if ((dirtyFlags & 104L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(this.valueView, valueString);
		}

		if ((dirtyFlags & 97L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(this.unitView, unitString);
		}

		if ((dirtyFlags & 112L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitleString);
		}

		if ((dirtyFlags & 96L) != 0) {
			this.actionButton.setOnClickListener(dataModelOnSendClickAndroidViewViewOnClickListener);
		}

		if ((dirtyFlags & 98L) != 0) {
			// Color 0 is applied when the holder or its textColor is null, since the int starts at
			// 0 above.
			BPMeasurePresenter.setColor(this.actionButton, actionButtonButtonColorAndroidColorValue);
		}

	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// True while any bit is set, including the initial all-ones value.
			if (this.mDirtyFlags != 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	public void invalidateAll() {
		synchronized (this) {
			// Assigns rather than ORs, so any pending bits are replaced by the full-rebind bit,
			// which every mask in executeBindings includes.
			this.mDirtyFlags = 64L;
		}

		requestRebind();
	}

	public static class ClickListenerImpl implements View.OnClickListener {
		private ThermResultHolder data;

		public ClickListenerImpl withData(ThermResultHolder data) {
			this.data = data;
			// Returns null for a null holder so that no listener would be set; executeBindings
			// only calls this with a non-null holder.
			return data == null ? null : this;
		}

		@Override
		public void onClick(View view) {
			// Relies on withData having stored a non-null holder; with a null one this throws
			// NullPointerException.
			this.data.onSendClick(view);
		}
	}
}
