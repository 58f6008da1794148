/*
 * Binds a guide screen's views to a VersionItemViewModel presenter. Its subtitle is formatted into
 * the guide text, isSelected shows or hides the guide container, version fills the title, image
 * becomes the background, and next-button clicks go to the presenter. Setting a presenter, or a
 * change in one of its four observables, sets a bit in dirtyFlags under the object lock, and a
 * rebind follows. executeBindings then takes and clears the flags, reads only the values whose
 * bits are set, updates just those views and re-registers the observables it reads.
 */
package com.ellelor.databinding;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;
import com.ellelor.layered.model.VersionItemViewModel;

public class EcgGuideBinding2 extends android.databinding.ViewDataBinding {
	@Nullable
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	// Bit flags marking which bindings have to be evaluated again
	private long dirtyFlags;
	@NonNull
	public final Button nextButton;
	@NonNull
	public final View ecgGuideView;
	@NonNull
	private final TypeFaceTextView guideText;
	@NonNull
	private final ConstraintLayout rootLayout;
	@NonNull
	private final View backgroundView;
	@NonNull
	private final android.widget.FrameLayout guideContainer;
	@Nullable
	public final View logoTextLayout;
	@NonNull
	public final TypeFaceTextView titleText;
	@Nullable
	private VersionItemViewModel presenter;
	/**
	 * Built on the first bind that has a presenter, then reused and pointed at each later
	 * presenter.
	 */
	private EcgGuideBinding2.PresenterClickListener clickListener;

	static {
		// Views found by id rather than by a binding expression; the values are their indices in
		// the array mapBindings returns.
		EcgGuideBinding2.sViewsWithIds.put(R.id.logo_text_layout, 6);
		EcgGuideBinding2.sViewsWithIds.put(R.id.ecg_guide_view, 7);
	}

	public EcgGuideBinding2(@NonNull final android.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
		super(bindingComponent, root, 4);
		dirtyFlags = -1L;
		final Object[] bindings = mapBindings(bindingComponent, root, 8,
				EcgGuideBinding2.sIncludes, EcgGuideBinding2.sViewsWithIds);
		nextButton = (Button) bindings[3];
		nextButton.setTag((Object) null);
		ecgGuideView = (View) bindings[7];
		logoTextLayout = (View) bindings[6];
		rootLayout = (ConstraintLayout) bindings[0];
		rootLayout.setTag((Object) null);
		backgroundView = (View) bindings[1];
		backgroundView.setTag((Object) null);
		guideText = (TypeFaceTextView) bindings[2];
		guideText.setTag((Object) null);
		guideContainer = (android.widget.FrameLayout) bindings[4];
		guideContainer.setTag((Object) null);
		titleText = (TypeFaceTextView) bindings[5];
		titleText.setTag((Object) null);
		setRootTag(root);
		this.invalidateAll();
	}

	/**
	 * Only fieldId 0 counts as a change. It sets bit 0x2, which the visibility mask 0x32 tests,
	 * and returns true so a rebind follows; any other id returns false.
	 */
	private boolean onChangeVisibleObservable(final android.databinding.ObservableBoolean visibleObservable,
			final int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				dirtyFlags |= 0x2L;
				return true;
			}
		}
		return false;
	}

	private boolean onChangeGuideTextObservable(
			final android.databinding.ObservableField<String> guideTextObservable, final int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				dirtyFlags |= 0x1L;
				return true;
			}
		}
		return false;
	}

	private boolean onChangeTitleObservable(final android.databinding.ObservableField<String> titleObservable,
			final int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				dirtyFlags |= 0x4L;
				return true;
			}
		}
		return false;
	}

	private boolean onChangeIconObservable(
			final android.databinding.ObservableField<Drawable> iconObservable, final int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				dirtyFlags |= 0x8L;
				return true;
			}
		}
		return false;
	}

	/**
	 * Bit 0x10 is in every mask that executeBindings tests, so a new presenter, null included,
	 * refreshes all five views and re-registers all four observables.
	 */
	public void setPresenter(@Nullable final VersionItemViewModel presenter) {
		this.presenter = presenter;
		synchronized (this) {
			dirtyFlags |= 0x10L;
		}
		notifyPropertyChanged(18);
		super.requestRebind();
	}

	/**
	 * Only variable id 18, the same id setPresenter reports, is accepted; returning false for any
	 * other id tells the caller the variable isn't used here.
	 */
	@Override
	public boolean setVariable(final int variableId, @Nullable final Object variable) {
		if (18 == variableId) {
			setPresenter((VersionItemViewModel) variable);
			return true;
		}
		return false;
	}

	@Override
	protected boolean onFieldChange(final int localFieldId,
			final Object object, final int fieldId) {
		// Slot numbers match the updateRegistration calls in executeBindings: 0 is subtitle, 1 is
		// isSelected, 2 is version and 3 is image.
		switch (localFieldId) {
		case 0:
			return onChangeGuideTextObservable((android.databinding.ObservableField<String>) object, fieldId);
		case 1:
			return onChangeVisibleObservable((android.databinding.ObservableBoolean) object, fieldId);
		case 2:
			return onChangeTitleObservable((android.databinding.ObservableField<String>) object, fieldId);
		case 3:
			return onChangeIconObservable((android.databinding.ObservableField<Drawable>) object, fieldId);
		default:
			return false;
		}
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags;
		// Copying and clearing the flags under the lock means a change that arrives during this
		// pass sets fresh bits for the next rebind instead of being lost.
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0L;
		}
		String guideTextObservableB = null;
		EcgGuideBinding2.PresenterClickListener presenterOnClickAndroi = null;
		String titleObservableB = null;
		Drawable iconObservableB = null;
		int visibleInt = 0;
		final VersionItemViewModel presenterPresenter = presenter;
		// Example: after only a subtitle change the flags are 0x1. 0x1 & 0x31 is nonzero, but the
		// 0x32, 0x30, 0x34 and 0x38 masks give zero, so only the guide text is recomputed and set.
		if ((dirtyFlags & 0x3FL) != 0x0L) {
			if ((dirtyFlags & 0x31L) != 0x0L) {
				android.databinding.ObservableField<String> guideTextObservable = null;
				if (presenterPresenter != null) {
					guideTextObservable = presenterPresenter.subtitle;
				}
				// Points slot 0's listener at the current subtitle observable, or drops it when
				// there is none, so later edits reach onChangeGuideTextObservable.
				updateRegistration(0, guideTextObservable);
				String s = null;
				if (guideTextObservable != null) {
					s = guideTextObservable.get();
				}
				guideTextObservableB = guideText.getResources().getString(
						R.string.ecg_guide_text, s);
			}
			boolean visible = false;
			if ((dirtyFlags & 0x32L) != 0x0L) {
				android.databinding.ObservableBoolean visibleObservable = null;
				if (presenterPresenter != null) {
					visibleObservable = presenterPresenter.isSelected;
				}
				updateRegistration(1, visibleObservable);
				if (visibleObservable != null) {
					visible = visibleObservable.get();
				}
				if ((dirtyFlags & 0x32L) != 0x0L) {
					// Records which visibility branch was taken
					dirtyFlags |= (visible ? 128L : 64L);
				}
				// 0 is View.VISIBLE and 8 is View.GONE, so a false value or a missing presenter
				// hides the guide container.
				visibleInt = (visible ? 0 : 8);
			}
			// With a null presenter no listener is built, and the null set on the button below
			// removes any earlier click handler.
			if ((dirtyFlags & 0x30L) != 0x0L && presenterPresenter != null) {
				presenterOnClickAndroi = clickListener;
				if (presenterOnClickAndroi == null) {
					presenterOnClickAndroi = new EcgGuideBinding2.PresenterClickListener();
					clickListener = presenterOnClickAndroi;
				}
				presenterOnClickAndroi = presenterOnClickAndroi.bindPresenter(presenterPresenter);
			}
			if ((dirtyFlags & 0x34L) != 0x0L) {
				android.databinding.ObservableField<String> titleObservable = null;
				if (presenterPresenter != null) {
					titleObservable = presenterPresenter.version;
				}
				updateRegistration(2, titleObservable);
				if (titleObservable != null) {
					titleObservableB = titleObservable.get();
				}
			}
			if ((dirtyFlags & 0x38L) != 0x0L) {
				android.databinding.ObservableField<Drawable> iconObservable = null;
				if (presenterPresenter != null) {
					iconObservable = presenterPresenter.image;
				}
				updateRegistration(3, iconObservable);
				if (iconObservable != null) {
					iconObservableB = iconObservable.get();
				}
			}
		}
		// Each view is set only under the mask that computed its value, so a value left at its
		// null or 0 default is never applied.
		if ((dirtyFlags & 0x30L) != 0x0L) {
			nextButton.setOnClickListener(presenterOnClickAndroi);
		}
		if ((dirtyFlags & 0x38L) != 0x0L) {
			android.databinding.adapters.ViewBindingAdapter.setBackground(backgroundView, iconObservableB);
		}
		if ((dirtyFlags & 0x31L) != 0x0L) {
			android.databinding.adapters.TextViewBindingAdapter.setText(guideText, guideTextObservableB);
		}
		if ((dirtyFlags & 0x32L) != 0x0L) {
			guideContainer.setVisibility(visibleInt);
		}
		if ((dirtyFlags & 0x34L) != 0x0L) {
			android.databinding.adapters.TextViewBindingAdapter.setText(titleText, titleObservableB);
		}
	}

	/**
	 * True while a bit set by a change or by invalidateAll has not yet been consumed by
	 * executeBindings.
	 */
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return dirtyFlags != 0x0L;
		}
	}

	/**
	 * Assigns rather than ORs; 0x20 alone matches every mask, so the next pass re-evaluates
	 * everything.
	 */
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 0x20L;
		}
		requestRebind();
	}

	public static class PresenterClickListener implements
			android.view.View.OnClickListener {
		private VersionItemViewModel presenter;

		@Override
		public void onClick(final View view) {
			presenter.onClick(view);
		}

		public EcgGuideBinding2.PresenterClickListener bindPresenter(
				final VersionItemViewModel presenter) {
			this.presenter = presenter;
			// Returns null for a null presenter so the result can go straight to
			// setOnClickListener and clear the listener.
			return (presenter == null) ? null : this;
		}
	}
}
