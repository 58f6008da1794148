/*
 * Binds a scan-list layout to a ControlPanelViewModel and a BtScanResultAdapter with Android data
 * binding. Setters and observable callbacks only OR bits into dirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits, re-reads only the affected presenter
 * booleans, re-registers their observers and pushes visibility, enabled state, adapter and click
 * listener into the views. Bits 0x1 to 0x8 stand for the four observables, 0x10 for the adapter,
 * 0x20 for the presenter and 0x40 for a full refresh.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.common.presenter.OfflineDataSelectPresenter;
import com.ellelor.common.view.widget.CommonProgressBar;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layered.model.BtScanResultAdapter;
import com.ellelor.layered.model.ControlPanelViewModel;

public class ScanListBinding extends ViewDataBinding {
	@NonNull
	private final FrameLayout topLayout;
	@NonNull
	public final TypeFaceTextView actionButton;
	@NonNull
	private final LinearLayout panelA;
	@NonNull
	private final LinearLayout panelC;
	@NonNull
	private final TextView hintView;
	@NonNull
	public final ListView resultList;
	@NonNull
	private final LinearLayout panelB;
	@NonNull
	private final CommonProgressBar progressBar;
	@Nullable
	private BtScanResultAdapter scanList;
	@Nullable
	private ControlPanelViewModel presenter;
	private ScanListClickListener clickListener;
	/**
	 * Starts all-ones so every bit is pending; invalidateAll in the constructor then narrows it to
	 * the full-refresh bit 0x40.
	 */
	private long dirtyFlags = -1L;

	/**
	 * Both null, so the layout includes no sub-layouts and mapBindings finds every view by its
	 * binding tag rather than by view id.
	 */
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;
	@Nullable
	private static final SparseIntArray viewIdMap = null;

	public ScanListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
		// Four observable slots, numbered 0 to 3, matching the updateRegistration calls and the
		// onFieldChange switch.
		super(bindingComponent, root, 4);
		// Eight slots, indices 0 to 7; each cast below relies on the layout tagging that index
		// with that view type, otherwise a ClassCastException is thrown here.
		Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewIdMap);
		this.actionButton = (TypeFaceTextView) bindings[7];
		// Each setTag(null) drops the binding tag once the view has been captured.
		this.actionButton.setTag(null);
		this.resultList = (ListView) bindings[4];
		this.resultList.setTag(null);
		this.topLayout = (FrameLayout) bindings[0];
		this.topLayout.setTag(null);
		this.panelA = (LinearLayout) bindings[1];
		this.panelA.setTag(null);
		this.panelC = (LinearLayout) bindings[2];
		this.panelC.setTag(null);
		this.hintView = (TextView) bindings[3];
		this.hintView.setTag(null);
		this.panelB = (LinearLayout) bindings[5];
		this.panelB.setTag(null);
		this.progressBar = (CommonProgressBar) bindings[6];
		this.progressBar.setTag(null);
		setRootTag(root);
		// Marks 0x40 and schedules the first executeBindings, so the views get their initial state
		// even before any variable is set.
		invalidateAll();
	}

	/**
	 * Reached through onFieldChange when slot 0 (presenter.isOn) fires; any fieldId other than 0
	 * returns false, so no rebind is requested.
	 */
	private boolean onChangeTopState(ObservableBoolean observable, int fieldId) {
		switch (fieldId) {
		// 0: the whole observable changed
		case 0:
			synchronized (this) {
				dirtyFlags |= 0x1;
			}
			return true;
		}
		return false;
	}

	/**
	 * Same pattern for slot 1, presenter.isConnected, setting 0x2.
	 */
	private boolean onChangeMiddleState(ObservableBoolean observable, int fieldId) {
		switch (fieldId) {
		case 0:
			synchronized (this) {
				dirtyFlags |= 0x2;
			}
			return true;
		}
		return false;
	}

	/**
	 * Same pattern for slot 2, presenter.isLoading, setting 0x4.
	 */
	private boolean onChangeBottomState(ObservableBoolean observable, int fieldId) {
		switch (fieldId) {
		case 0:
			synchronized (this) {
				dirtyFlags |= 0x4;
			}
			return true;
		}
		return false;
	}

	/**
	 * Same pattern for slot 3, presenter.isEnabled, setting 0x8.
	 */
	private boolean onChangeFooterState(ObservableBoolean observable, int fieldId) {
		switch (fieldId) {
		case 0:
			synchronized (this) {
				dirtyFlags |= 0x8;
			}
			return true;
		}
		return false;
	}

	/**
	 * Marks 0x10 and notifies variable id 4; in executeBindings this bit reaches only the adapter
	 * update under mask 0x50.
	 */
	public void setScanList(@Nullable BtScanResultAdapter scanList) {
		this.scanList = scanList;
		synchronized (this) {
			dirtyFlags |= 0x10;
		}
		// variable id of scanList
		notifyPropertyChanged(4);
		super.requestRebind();
	}

	/**
	 * Marking 0x20 makes the next executeBindings re-read all four observables and rebuild the
	 * click listener, because every presenter-related mask below includes 0x20.
	 */
	public void setPresenter(@Nullable ControlPanelViewModel presenter) {
		this.presenter = presenter;
		synchronized (this) {
			dirtyFlags |= 0x20;
		}
		// variable id of presenter
		notifyPropertyChanged(18);
		super.requestRebind();
	}

	/**
	 * Returns false for any id other than 4 or 18 so the caller knows the variable is not part of
	 * this layout; a value of the wrong type for a known id throws ClassCastException.
	 */
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// 4: scanList, 18: presenter
		if (4 == variableId) {
			setScanList((BtScanResultAdapter) variable);
		} else if (18 == variableId) {
			setPresenter((ControlPanelViewModel) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	/**
	 * Routes an observable change by the slot it was registered under; true tells the base class
	 * to schedule a rebind.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		case 0:
			return onChangeTopState((ObservableBoolean) object, fieldId);
		case 1:
			return onChangeMiddleState((ObservableBoolean) object, fieldId);
		case 2:
			return onChangeBottomState((ObservableBoolean) object, fieldId);
		case 3:
			return onChangeFooterState((ObservableBoolean) object, fieldId);
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		// Copies and clears the flags under the lock, so changes arriving while views update set
		// fresh bits for the next pass instead of being lost.
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		int topPanelState = 0;
		BtScanResultAdapter scanListJavaLangObjectNull = this.scanList;
		boolean topStateB = false;
		int panelAVisibility = 0;
		ObservableBoolean middleState = null;
		boolean middleStateB = false;
		ScanListClickListener presenterClickListener = null;
		ControlPanelViewModel presenter = this.presenter;
		int panelBVisibility = 0;
		boolean loadingPanelState = false;
		ObservableBoolean presenterTopState = null;
		int panelCVisibility = 0;
		ObservableBoolean footerState = null;
		ObservableBoolean bottomState = null;
		boolean bottomStateB = false;
		// 0x6f covers every input except the adapter bit 0x10; with only 0x10 set the presenter is
		// not read at all.
		if ((dirtyFlags & 0x6f) != 0) {

			// Runs on full refresh, a new presenter or an isOn change; for example dirtyFlags 0x20
			// gives 0x20 & 0x61 = 0x20, so a new presenter is re-read here.
			if ((dirtyFlags & 0x61) != 0) {
				if (presenter != null) {
					// read presenter.topState
					presenterTopState = presenter.isOn;
				}
				// Called even with null, so a replaced or cleared presenter drops the observer on
				// the old isOn and slot 0 follows the new one.
				updateRegistration(0, presenterTopState);

				if (presenterTopState != null) {
					// read presenter.topState.get()
					topStateB = presenterTopState.get();
				}
				if ((dirtyFlags & 0x61) != 0) {
					if (topStateB) {
						dirtyFlags |= 0x1000;
					} else {
						dirtyFlags |= 0x800;
					}
				}
				// A null presenter or observable leaves topStateB false, so panelA becomes GONE.
				panelAVisibility = topStateB ? View.VISIBLE : View.GONE;
			}
			if ((dirtyFlags & 0x62) != 0) {
				if (presenter != null) {
					// read presenter.middleState
					middleState = presenter.isConnected;
				}
				updateRegistration(1, middleState);

				if (middleState != null) {
					// read presenter.middleState.get()
					middleStateB = middleState.get();
				}
				if ((dirtyFlags & 0x62) != 0) {
					if (middleStateB) {
						dirtyFlags |= 0x400;
					} else {
						dirtyFlags |= 0x200;
					}
				}
				panelBVisibility = middleStateB ? View.VISIBLE : View.GONE;
			}
			if ((dirtyFlags & 0x64) != 0) {
				if (presenter != null) {
					// read presenter.bottomState
					bottomState = presenter.isLoading;
				}
				updateRegistration(2, bottomState);

				if (bottomState != null) {
					// read presenter.bottomState.get()
					bottomStateB = bottomState.get();
				}
				if ((dirtyFlags & 0x64) != 0) {
					if (bottomStateB) {
						dirtyFlags |= 0x100;
						dirtyFlags |= 0x4000;
					} else {
						dirtyFlags |= 0x80;
						dirtyFlags |= 0x2000;
					}
				}
				panelCVisibility = bottomStateB ? View.VISIBLE : View.GONE;
				// isLoading drives two views inversely: true shows panelC and hides hintView,
				// false does the reverse.
				topPanelState = bottomStateB ? View.GONE : View.VISIBLE;
			}

			if ((dirtyFlags & 0x60) != 0) {

				if (presenter != null) {
					// One listener instance is created once and reused across rebinds;
					// setPresenter only retargets it.
					if (clickListener == null) {
						clickListener = new ScanListClickListener();
					}
					presenterClickListener = clickListener.setPresenter(presenter);
				}
			}
			if ((dirtyFlags & 0x68) != 0) {
				if (presenter != null) {
					// read presenter.footerState
					footerState = presenter.isEnabled;
				}
				updateRegistration(3, footerState);

				// With a null presenter or observable, loadingPanelState stays false and the
				// progress bar is disabled.
				if (footerState != null) {
					// read presenter.footerState.get()
					loadingPanelState = footerState.get();
				}
			}
		}
		// presenter::onClick
		if ((dirtyFlags & 0x60) != 0) {
			// presenterClickListener stays null when the presenter is null, which removes any
			// previous listener from both views.
			this.actionButton.setOnClickListener(presenterClickListener);
			this.hintView.setOnClickListener(presenterClickListener);
		}
		if ((dirtyFlags & 0x50) != 0) {
			// Runs for a new adapter or a full refresh; the adapter goes through
			// OfflineDataSelectPresenter.asBaseAdapter before the ListView gets it.
			this.resultList.setAdapter(OfflineDataSelectPresenter.asBaseAdapter(scanListJavaLangObjectNull));
		}
		if ((dirtyFlags & 0x61) != 0) {
			this.panelA.setVisibility(panelAVisibility);
		}
		if ((dirtyFlags & 0x64) != 0) {
			this.panelC.setVisibility(panelCVisibility);
			this.hintView.setVisibility(topPanelState);
		}
		if ((dirtyFlags & 0x62) != 0) {
			this.panelB.setVisibility(panelBVisibility);
		}
		if ((dirtyFlags & 0x68) != 0) {
			this.progressBar.setEnabled(loadingPanelState);
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// Any bit, including the initial 0x40, counts as a pending binding.
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Assignment rather than OR replaces other pending bits; 0x40 alone matches every mask
			// in executeBindings, forcing a full pass.
			dirtyFlags = 0x40;
		}
		requestRebind();
	}

	public static class ScanListClickListener implements View.OnClickListener {
		private ControlPanelViewModel presenter;

		public ScanListClickListener setPresenter(ControlPanelViewModel value) {
			this.presenter = value;
			// Returning null for a null presenter lets the result go straight to
			// setOnClickListener to clear a listener.
			return (value == null) ? null : this;
		}

		@Override
		public void onClick(View view) {
			// Only installed when the presenter is non-null, so presenter is set whenever this
			// runs.
			presenter.onClick(view);
		}
	}
}
