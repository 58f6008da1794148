/*
 * Binds the scan-result layout, built on the views held by AbstractScanBinding, to a
 * ControlPanelViewModel. Setters and the five observable callbacks record changes as bits in
 * dirtyFlags (0x1 to 0x10 for isError, isOn, isConnected, isLoading and isEnabled, 0x40 for the
 * presenter, 0x80 for a full refresh) and request a rebind. executeBindings takes and clears those
 * bits, re-reads only the affected booleans, re-registers their observers and applies visibility,
 * enabled state and the click listener.
 */
package com.ellelor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.common.view.widget.CommonProgressBar;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.layered.model.AmBtScanAdapter;
import com.ellelor.layered.model.ControlPanelViewModel;
import com.ellelor.layered.view.widget.AMBTScanListView;

public class ScanResultBinding extends AbstractScanBinding {

	@NonNull
	private final FrameLayout container;
	@NonNull
	private final ConstraintLayout contentLayout;
	@NonNull
	private final LinearLayout statusPanel;
	@NonNull
	private final TextView hintView;
	@NonNull
	private final TypeFaceTextView titleView;
	@NonNull
	private final LinearLayout footerPanel;
	@NonNull
	private final CommonProgressBar progressBar;
	private ScanResultClickListener clickListener;

	/**
	 * Starts all-ones; the constructor's invalidateAll then replaces it with 0x80.
	 */
	private long dirtyFlags = -1L;
	@Nullable
	private static final ViewDataBinding.IncludedLayouts includes = null;
	/**
	 * Views that carry no binding tag are found by id: top_layout lands in slot 9 and the scan
	 * list in slot 10, the slots the constructor hands to the base class.
	 */
	@Nullable
	private static final SparseIntArray viewIdMap = new SparseIntArray();

	static {
		viewIdMap.put(R.id.top_layout, 9);
		viewIdMap.put(R.id.bt_scan_result_list_view, 10);
	}

	public ScanResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The array is built inside the this(...) call because the superclass constructor needs
		// four of its views and must run first.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewIdMap));
	}

	private ScanResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Five observable slots, 0 to 4; slots 8, 10, 4 and 9 become actionButton, resultList,
		// empty and topLayout in the base class.
		super(bindingComponent, root, 5, (TypeFaceTextView) bindings[8], (AMBTScanListView) bindings[10],
				(View) bindings[4], (FrameLayout) bindings[9]);
		// Only views found through tags get their tag cleared; resultList and topLayout, found by
		// id, are left as they are.
		this.actionButton.setTag(null);
		this.container = (FrameLayout) bindings[0];
		this.container.setTag(null);
		this.contentLayout = (ConstraintLayout) bindings[1];
		this.contentLayout.setTag(null);
		this.statusPanel = (LinearLayout) bindings[2];
		this.statusPanel.setTag(null);
		this.hintView = (TextView) bindings[3];
		this.hintView.setTag(null);
		this.titleView = (TypeFaceTextView) bindings[5];
		this.titleView.setTag(null);
		this.footerPanel = (LinearLayout) bindings[6];
		this.footerPanel.setTag(null);
		this.progressBar = (CommonProgressBar) bindings[7];
		this.progressBar.setTag(null);
		this.empty.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	/**
	 * Slot 0 watches presenter.isError; any fieldId other than 0 returns false, so no rebind is
	 * requested.
	 */
	private boolean onChangeEntryState(ObservableBoolean observable, int fieldId) {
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
	 * Slot 1, presenter.isOn, sets 0x2.
	 */
	private boolean onChangeFirstState(ObservableBoolean observable, int fieldId) {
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
	 * Slot 2, presenter.isConnected, sets 0x4.
	 */
	private boolean onChangeSecondState(ObservableBoolean observable, int fieldId) {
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
	 * Slot 3, presenter.isLoading, sets 0x8.
	 */
	private boolean onChangeThirdState(ObservableBoolean observable, int fieldId) {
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
	 * Slot 4, presenter.isEnabled, sets 0x10.
	 */
	private boolean onChangeFourthState(ObservableBoolean observable, int fieldId) {
		switch (fieldId) {
		case 0:
			synchronized (this) {
				dirtyFlags |= 0x10;
			}
			return true;
		}
		return false;
	}

	public void setScanHeader(@Nullable AmBtScanAdapter scanHeader) {
		this.scanHeader = scanHeader;

	}

	/**
	 * Bit 0x40 is in every presenter-related mask below, so a new presenter re-reads all five
	 * observables and rebuilds the click listener.
	 */
	public void setPresenter(@Nullable ControlPanelViewModel presenter) {
		this.presenter = presenter;
		synchronized (this) {
			dirtyFlags |= 0x40;
		}
		// variable id of presenter
		notifyPropertyChanged(18);
		super.requestRebind();
	}

	/**
	 * Unknown ids return false; a value of the wrong type for id 4 or 18 throws
	 * ClassCastException.
	 */
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// 4: scanHeader, 18: presenter
		if (4 == variableId) {
			setScanHeader((AmBtScanAdapter) variable);
		} else if (18 == variableId) {
			setPresenter((ControlPanelViewModel) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	/**
	 * Maps the slot number given to updateRegistration to its callback; true makes the base class
	 * schedule a rebind.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		case 0:
			return onChangeEntryState((ObservableBoolean) object, fieldId);
		case 1:
			return onChangeFirstState((ObservableBoolean) object, fieldId);
		case 2:
			return onChangeSecondState((ObservableBoolean) object, fieldId);
		case 3:
			return onChangeThirdState((ObservableBoolean) object, fieldId);
		case 4:
			return onChangeFourthState((ObservableBoolean) object, fieldId);
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		// Snapshot and clear under the lock, so bits set while the views are updated survive for
		// the next pass.
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		ObservableBoolean entryState = null;
		boolean entryStateB = false;
		int titleVisibility = 0;
		ObservableBoolean topState = null;
		boolean topStateB = false;
		int contentVisibility = 0;
		ObservableBoolean middleState = null;
		boolean middleStateB = false;
		int footerPanelVisibility = 0;
		ObservableBoolean bottomState = null;
		boolean bottomStateB = false;
		int statusPanelVisibility = 0;
		int hintVisibility = 0;
		ObservableBoolean footerState = null;
		boolean progressEnabled = false;
		ScanResultClickListener presenterClickListener = null;
		ControlPanelViewModel presenter = this.presenter;
		// 0xdf combines the five observable bits, the presenter bit 0x40 and the refresh bit 0x80.
		if ((dirtyFlags & 0xdf) != 0) {

			// Example: isError firing gives dirtyFlags 0x1, and 0x1 & 0xc1 is nonzero while every
			// other mask gives zero, so only this block and the titleView and empty update below
			// run.
			if ((dirtyFlags & 0xc1) != 0) {
				if (presenter != null) {
					// read presenter.entryState
					entryState = presenter.isError;
				}
				// Passing null when the presenter is absent releases the old observer in slot 0.
				updateRegistration(0, entryState);

				if (entryState != null) {
					// read presenter.entryState.get()
					entryStateB = entryState.get();
				}
				if ((dirtyFlags & 0xc1) != 0) {
					if (entryStateB) {
						dirtyFlags |= 0x800;
					} else {
						dirtyFlags |= 0x400;
					}
				}
				// titleVisibility is shared by titleView and empty, so both are shown only while
				// isError is true.
				titleVisibility = entryStateB ? View.VISIBLE : View.GONE;
			}
			if ((dirtyFlags & 0xc2) != 0) {
				if (presenter != null) {
					// read presenter.topState
					topState = presenter.isOn;
				}
				updateRegistration(1, topState);

				if (topState != null) {
					// read presenter.topState.get()
					topStateB = topState.get();
				}
				if ((dirtyFlags & 0xc2) != 0) {
					if (topStateB) {
						dirtyFlags |= 0x8000;
					} else {
						dirtyFlags |= 0x4000;
					}
				}
				// A null presenter or observable leaves topStateB false and hides contentLayout.
				contentVisibility = topStateB ? View.VISIBLE : View.GONE;
			}

			if ((dirtyFlags & 0xc4) != 0) {
				if (presenter != null) {
					// read presenter.middleState
					middleState = presenter.isConnected;
				}
				updateRegistration(2, middleState);

				if (middleState != null) {
					// read presenter.middleState.get()
					middleStateB = middleState.get();
				}
				if ((dirtyFlags & 0xc4) != 0) {
					if (middleStateB) {
						dirtyFlags |= 0x2000;
					} else {
						dirtyFlags |= 0x1000;
					}
				}
				footerPanelVisibility = middleStateB ? View.VISIBLE : View.GONE;
			}

			if ((dirtyFlags & 0xc8) != 0) {
				if (presenter != null) {
					// read presenter.bottomState
					bottomState = presenter.isLoading;
				}
				updateRegistration(3, bottomState);

				if (bottomState != null) {
					// read presenter.bottomState.get()
					bottomStateB = bottomState.get();
				}
				if ((dirtyFlags & 0xc8) != 0) {
					if (bottomStateB) {
						dirtyFlags |= 0x200;
						dirtyFlags |= 0x20000;
					} else {
						dirtyFlags |= 0x100;
						dirtyFlags |= 0x10000;
					}
				}
				statusPanelVisibility = bottomStateB ? View.VISIBLE : View.GONE;
				// isLoading true shows statusPanel and hides hintView; false reverses both.
				hintVisibility = bottomStateB ? View.GONE : View.VISIBLE;
			}
			if ((dirtyFlags & 0xc0) != 0) {
				if (presenter != null) {
					// The listener instance is created once and retargeted on each presenter
					// change.
					if (clickListener == null) {
						clickListener = new ScanResultClickListener();
					}
					presenterClickListener = clickListener.setPresenter(presenter);
				}
			}
			if ((dirtyFlags & 0xd0) != 0) {
				if (presenter != null) {
					// read presenter.footerState
					footerState = presenter.isEnabled;
				}
				updateRegistration(4, footerState);

				if (footerState != null) {
					// read presenter.footerState.get()
					progressEnabled = footerState.get();
				}
			}
		}
		// presenter::onClick
		if ((dirtyFlags & 0xc0) != 0) {
			// When the presenter is null, presenterClickListener stays null and both views lose
			// their listener.
			this.actionButton.setOnClickListener(presenterClickListener);
			this.hintView.setOnClickListener(presenterClickListener);
		}
		if ((dirtyFlags & 0xc2) != 0) {
			this.contentLayout.setVisibility(contentVisibility);
		}
		if ((dirtyFlags & 0xc8) != 0) {
			this.statusPanel.setVisibility(statusPanelVisibility);
			this.hintView.setVisibility(hintVisibility);
		}
		if ((dirtyFlags & 0xc1) != 0) {
			this.titleView.setVisibility(titleVisibility);
			this.empty.setVisibility(titleVisibility);
		}
		if ((dirtyFlags & 0xc4) != 0) {
			this.footerPanel.setVisibility(footerPanelVisibility);
		}
		if ((dirtyFlags & 0xd0) != 0) {
			// Disabled whenever the presenter or isEnabled is null.
			this.progressBar.setEnabled(progressEnabled);
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// Reports any pending bit, including the 0x80 set by invalidateAll.
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Overwrites pending bits with 0x80, which every mask in executeBindings includes,
			// forcing a full pass.
			dirtyFlags = 0x80;
		}
		requestRebind();
	}

	public static class ScanResultClickListener implements View.OnClickListener {
		private ControlPanelViewModel presenter;

		public ScanResultClickListener setPresenter(ControlPanelViewModel value) {
			this.presenter = value;
			// A null result for a null presenter clears a view's listener when passed to
			// setOnClickListener.
			return (value == null) ? null : this;
		}


		@Override
		public void onClick(View view) {
			// Installed only for a non-null presenter, so presenter is set whenever this runs.
			presenter.onClick(view);
		}
	}
}
