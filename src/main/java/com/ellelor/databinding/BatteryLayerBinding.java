/*
 * Keeps twenty-six views of the battery layer in step with one TestDialogPresenter and the
 * observable booleans, drawables and strings it exposes. setModel, or a change notice from one of
 * those observables, sets one bit in a single long of dirty flags and asks for a rebind.
 * executeBindings later takes and clears the bits under the object lock and re-reads only the
 * presenter fields whose bits are set, along with the model and full-refresh bits. It re-registers
 * listeners on those fields and pushes visibility, background and text to the matching views.
 * Listener slots 0 to 13 line up one-to-one with flag bits 0x1 to 0x2000, and bit 0x4000 forces a
 * full refresh.
 */
package com.ellelor.databinding;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.ellelor.bg.presenter.TestDialogPresenter;
import com.ellelor.common.view.widget.BatteryView;
import com.ellelor.common.view.widget.TypeFaceTextView;
import com.ellelor.layer.R;

/**
 * This binding is for the battery layer layout: twenty-five plain views at indices 0 to 24, plus
 * the BatteryView at index 25 that the superclass holds. All of them are driven from a
 * TestDialogPresenter through fifteen dirty-flag bits.
 */
public class BatteryLayerBinding extends BatteryLayoutBinding  {
	/**
	 * No included layouts are bound here, so mapBindings receives null for them.
	 */
	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps a view id to its slot in the bindings array; only the battery view is listed, so
	 * mapBindings places it at slot 25, the slot the private constructor casts to BatteryView.
	 */
	private static final android.util.SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new android.util.SparseIntArray();
		sViewsWithIds.put(R.id.battery_view, 25);
	}
	// views
	@NonNull
	private final android.widget.FrameLayout mboundView0;
	@NonNull
	private final android.widget.FrameLayout mboundView1;
	@NonNull
	private final android.view.View mboundView10;
	@NonNull
	private final android.widget.FrameLayout mboundView11;
	@NonNull
	private final android.view.View mboundView12;
	@NonNull
	private final android.view.View mboundView13;
	@NonNull
	private final android.view.View mboundView14;
	@NonNull
	private final android.widget.FrameLayout mboundView15;
	@NonNull
	private final android.view.View mboundView16;
	@NonNull
	private final android.view.View mboundView17;
	@NonNull
	private final android.view.View mboundView18;
	@NonNull
	private final android.widget.FrameLayout mboundView19;
	@NonNull
	private final android.view.View mboundView2;
	@NonNull
	private final android.view.View mboundView20;
	@NonNull
	private final android.view.View mboundView21;
	@NonNull
	private final TypeFaceTextView mboundView22;
	@NonNull
	private final LinearLayout mboundView23;
	@NonNull
	private final TypeFaceTextView mboundView24;
	@NonNull
	private final android.widget.FrameLayout mboundView3;
	@NonNull
	private final android.widget.FrameLayout mboundView4;
	@NonNull
	private final View mboundView5;
	@NonNull
	private final View mboundView6;
	@NonNull
	private final android.widget.FrameLayout mboundView7;
	@NonNull
	private final android.view.View mboundView8;
	@NonNull
	private final android.widget.FrameLayout mboundView9;
	// dirty flag
	private  long mboundView0DirtyFlags = -1L;
	/**
	 * Builds a 26-slot bindings array from the inflated root, with sViewsWithIds placing the
	 * battery view at slot 25, then hands the array to the private constructor to unpack.
	 */
	public BatteryLayerBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
	}
	/**
	 * Each mboundViewN field takes slot N, cast to the type its updates need (FrameLayout,
	 * LinearLayout, TypeFaceTextView or plain View). The 14 passed up is the number of listener
	 * slots, 0 to 13, that onFieldChange switches over; the battery view at slot 25 goes to the
	 * superclass together with four null arguments.
	 */
	private BatteryLayerBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 14
			,(BatteryView) bindings[25], null, null, null, null);
		this.mboundView0 = (android.widget.FrameLayout) bindings[0];
		// Clears the tag the view carried when mapBindings matched it to a slot; the same is done
		// for every bound view below.
		this.mboundView0.setTag(null);
		this.mboundView1 = (android.widget.FrameLayout) bindings[1];
		this.mboundView1.setTag(null);
		this.mboundView10 = (android.view.View) bindings[10];
		this.mboundView10.setTag(null);
		this.mboundView11 = (android.widget.FrameLayout) bindings[11];
		this.mboundView11.setTag(null);
		this.mboundView12 = (android.view.View) bindings[12];
		this.mboundView12.setTag(null);
		this.mboundView13 = (android.view.View) bindings[13];
		this.mboundView13.setTag(null);
		this.mboundView14 = (android.view.View) bindings[14];
		this.mboundView14.setTag(null);
		this.mboundView15 = (android.widget.FrameLayout) bindings[15];
		this.mboundView15.setTag(null);
		this.mboundView16 = (android.view.View) bindings[16];
		this.mboundView16.setTag(null);
		this.mboundView17 = (android.view.View) bindings[17];
		this.mboundView17.setTag(null);
		this.mboundView18 = (android.view.View) bindings[18];
		this.mboundView18.setTag(null);
		this.mboundView19 = (android.widget.FrameLayout) bindings[19];
		this.mboundView19.setTag(null);
		this.mboundView2 = (android.view.View) bindings[2];
		this.mboundView2.setTag(null);
		this.mboundView20 = (android.view.View) bindings[20];
		this.mboundView20.setTag(null);
		this.mboundView21 = (android.view.View) bindings[21];
		this.mboundView21.setTag(null);
		this.mboundView22 = (TypeFaceTextView) bindings[22];
		this.mboundView22.setTag(null);
		this.mboundView23 = (LinearLayout) bindings[23];
		this.mboundView23.setTag(null);
		this.mboundView24 = (TypeFaceTextView) bindings[24];
		this.mboundView24.setTag(null);
		this.mboundView3 = (android.widget.FrameLayout) bindings[3];
		this.mboundView3.setTag(null);
		this.mboundView4 = (android.widget.FrameLayout) bindings[4];
		this.mboundView4.setTag(null);
		this.mboundView5 = (View) bindings[5];
		this.mboundView5.setTag(null);
		this.mboundView6 = (View) bindings[6];
		this.mboundView6.setTag(null);
		this.mboundView7 = (android.widget.FrameLayout) bindings[7];
		this.mboundView7.setTag(null);
		this.mboundView8 = (android.view.View) bindings[8];
		this.mboundView8.setTag(null);
		this.mboundView9 = (android.widget.FrameLayout) bindings[9];
		this.mboundView9.setTag(null);
		// Tags the root with this binding so the binding can later be looked up from the root
		// view.
		setRootTag(root);
		// Replaces the -1 the flags start with by the full-refresh bit alone, so the first
		// executeBindings reads every presenter field. If no model has been set by then, every
		// read yields null or false.
		invalidateAll();
	}
	/**
	 * Plain assignment rather than OR is enough: 0x4000 sits in every mask executeBindings tests,
	 * so it covers any bits that were already pending.
	 */
	public void invalidateAll() {
		synchronized(this) {
			mboundView0DirtyFlags = 0x4000L;
		}
		// Called after the lock is released; the rebind runs executeBindings later, which reads
		// the flags under the same lock.
		requestRebind();
	}
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// True as long as any change has been flagged since the last executeBindings cleared
			// the field, including the state right after construction.
			if (mboundView0DirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		// Only variable id 18 is accepted and routed to setModel; a value that is not a
		// TestDialogPresenter makes the cast throw ClassCastException, while null passes through.
		// Any other id changes nothing and returns false so the caller knows the variable was not
		// taken.
		boolean variableSet = true;
		if (18 == variableId) {
			setModel((TestDialogPresenter) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}
	/**
	 * Slot 13 moves its listener from the old presenter to the new one, so later presenter notices
	 * arrive as localFieldId 13. Bit 0x2000 is in every read mask, so the next pass re-reads all
	 * thirteen observables and re-registers slots 0 to 12 on the new presenter. A null model is
	 * accepted: each observable then reads as null or false, so for example mboundView11 goes
	 * GONE, mboundView4 VISIBLE, mboundView7 gets bg_round_gray, and the presenter-driven
	 * drawables and texts become null.
	 */
	public void setModel(@Nullable TestDialogPresenter Model) {
		updateRegistration(13, Model);
		this.mModel = Model;
		synchronized(this) {
			mboundView0DirtyFlags |= 0x2000L;
		}
		// Reports the change of variable 18 to listeners of this binding before the rebind is
		// requested.
		notifyPropertyChanged(18);
		super.requestRebind();
	}
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0 :
				// Each cast must match the type registered at that slot in executeBindings; slot 0
				// holds model.loading as an ObservableBoolean, and a different type there would
				// throw ClassCastException here.
				return onChangeField_AlertM(((android.databinding.ObservableBoolean) object), fieldId);
			case 1 :
				return onChangeField_AlertDrawableL(((android.databinding.ObservableField<Drawable>) object), fieldId);
			case 2 :
				return onChangeField_ArrowPreM(((android.databinding.ObservableBoolean) object), fieldId);
			case 3 :
				return onChangeField_ArrowPreDrawableL(((android.databinding.ObservableField<Drawable>) object), fieldId);
			case 4 :
				return onChangeField_UnitL(((android.databinding.ObservableField<String>) object), fieldId);
			case 5 :
				return onChangeField_UnitM(((android.databinding.ObservableBoolean) object), fieldId);
			case 6 :
				return onChangeField_ArrowNextDrawableL(((android.databinding.ObservableField<Drawable>) object), fieldId);
			case 7 :
				return onChangeField_DrawableFooterL(((android.databinding.ObservableField<Drawable>) object), fieldId);
			case 8 :
				return onChangeField_showBattery(((android.databinding.ObservableBoolean) object), fieldId);
			case 9 :
				return onChangeField_ValueL(((android.databinding.ObservableField<String>) object), fieldId);
			case 10 :
				return onChangeField_showStatis(((android.databinding.ObservableBoolean) object), fieldId);
			case 11 :
				return onChangeField_GuideDrawableL(((android.databinding.ObservableField<Drawable>) object), fieldId);
			case 12 :
				return onChangeField_guideS(((android.databinding.ObservableBoolean) object), fieldId);
			case 13 :
				return onChangeField_Model(((TestDialogPresenter) object), fieldId);
		}
		return false;
	}
	/**
	 * Bit 0x1 tracks model.loading. Only field id 0 marks the bit; any other id is ignored and
	 * returns false, so no rebind follows. Every handler below follows the same pattern with its
	 * own bit.
	 */
	private boolean onChangeField_AlertM(android.databinding.ObservableBoolean ViewModelAlertM, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mboundView0DirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Bit 0x2 tracks model.drawableOne, the background of mboundView12.
	 */
	private boolean onChangeField_AlertDrawableL(android.databinding.ObservableField<Drawable> ViewModelAlertDrawableL, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mboundView0DirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Bit 0x4 tracks model.clickable, which drives the mboundView11 and mboundView4 pair.
	 */
	private boolean onChangeField_ArrowPreM(android.databinding.ObservableBoolean ViewModelArrowPreM, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mboundView0DirtyFlags |= 0x4L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Bit 0x8 tracks model.drawableTwo, the background of mboundView16 and mboundView8.
	 */
	private boolean onChangeField_ArrowPreDrawableL(android.databinding.ObservableField<Drawable> ViewModelArrowPreDrawableL, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mboundView0DirtyFlags |= 0x8L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Bit 0x10 tracks model.unitText, the text of mboundView24.
	 */
	private boolean onChangeField_UnitL(android.databinding.ObservableField<String> ViewModelUnitL, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mboundView0DirtyFlags |= 0x10L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Bit 0x20 tracks model.shownFlag, the visibility of mboundView3.
	 */
	private boolean onChangeField_UnitM(android.databinding.ObservableBoolean ViewModelUnitM, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mboundView0DirtyFlags |= 0x20L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Bit 0x40 tracks model.drawableThree, the background of mboundView10 and mboundView20.
	 */
	private boolean onChangeField_ArrowNextDrawableL(android.databinding.ObservableField<Drawable> ViewModelArrowNextDrawableL, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mboundView0DirtyFlags |= 0x40L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Bit 0x80 tracks model.drawableFour, the background of mboundView21.
	 */
	private boolean onChangeField_DrawableFooterL(android.databinding.ObservableField<Drawable> ViewModelDrawableFooterL, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mboundView0DirtyFlags |= 0x80L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Bit 0x100 tracks model.showBattery, the visibility of mboundView23.
	 */
	private boolean onChangeField_showBattery(android.databinding.ObservableBoolean ViewModelShowBattery, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mboundView0DirtyFlags |= 0x100L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Bit 0x200 tracks model.valueText, the text of mboundView22.
	 */
	private boolean onChangeField_ValueL(android.databinding.ObservableField<String> ViewModelValueL, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mboundView0DirtyFlags |= 0x200L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Bit 0x400 tracks model.enabled, which drives six views at once.
	 */
	private boolean onChangeField_showStatis(android.databinding.ObservableBoolean ViewModelShowStatis, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mboundView0DirtyFlags |= 0x400L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Bit 0x800 tracks model.guideDrawable, the background of mboundView2.
	 */
	private boolean onChangeField_GuideDrawableL(android.databinding.ObservableField<Drawable> ViewModelGuideDrawableL, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mboundView0DirtyFlags |= 0x800L;
			}
			return true;
		}
		return false;
	}
	/**
	 * Bit 0x1000 tracks model.guideVisible, which drives four views at once.
	 */
	private boolean onChangeField_guideS(android.databinding.ObservableBoolean ViewModelGuideS, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mboundView0DirtyFlags |= 0x1000L;
			}
			return true;
		}
		return false;
	}
	/**
	 * A whole-object notice from the presenter sets the same 0x2000 bit as setModel, so every
	 * field is re-read on the next pass.
	 */
	private boolean onChangeField_Model(TestDialogPresenter Model, int fieldId) {
		if (fieldId == 0) {
			synchronized(this) {
				mboundView0DirtyFlags |= 0x2000L;
			}
			return true;
		}
		return false;
	}
	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Taking and clearing the flags under the lock means a notice that arrives while views are
		// being updated sets a fresh bit and triggers another pass instead of being lost.
		synchronized(this) {
			dirtyFlags = mboundView0DirtyFlags;
			mboundView0DirtyFlags = 0;
		}
		// Reads the presenter once, so every block below works on the same instance even if
		// setModel runs during the pass.
		TestDialogPresenter model = mModel;
		android.graphics.drawable.Drawable mboundView15Background;
		android.graphics.drawable.Drawable viewModelAlertDrawableLGetValue;
		android.graphics.drawable.Drawable mboundView7Background;
		android.graphics.drawable.Drawable viewModelArrowPreDrawableLGetValue;
		android.graphics.drawable.Drawable viewModelArrowNextDrawableLGetValue;
		android.graphics.drawable.Drawable mboundView19Background;
		android.graphics.drawable.Drawable mboundView9Background;
		android.graphics.drawable.Drawable viewModelGuideDrawableLGetValue;
		android.graphics.drawable.Drawable viewModelDrawableFooterLGetValue;
		java.lang.String viewModelValueLGetValue;
		java.lang.String viewModelUnitLGetValue;
		int viewModelGuideSViewVISIBLEViewGONE;
		int viewModelGuideSViewGONEViewVISIBLE;
		int viewModelAlertMViewVISIBLEViewGONE;
		int viewModelArrowPreMViewGONEViewVISIBLE;
		int viewModelArrowPreMViewVISIBLEViewGONE;
		int viewModelShowStatisViewVISIBLEViewGONE;
		int viewModelShowStatisViewGONEViewVISIBLE;
		int viewModelShowBatteryViewVISIBLEViewGONE;
		int viewModelUnitMViewVISIBLEViewGONE;
		// 0x7fff covers all fifteen bits. If none is set, every local keeps null or 0 and no view
		// is touched, because each apply block below tests a mask inside these bits.
		if ((dirtyFlags & 0x7fffL) != 0) {
			// 0x6001 is the loading bit 0x1 plus the model bit 0x2000 and the full-refresh bit
			// 0x4000. Every read block pairs its own bit with these two, so a new presenter or
			// invalidateAll re-reads every field.
			long alertMDirty = dirtyFlags & 0x6001L;
			if (alertMDirty != 0) {
				android.databinding.ObservableBoolean viewModelAlertM;
				// read model.alertM
				if (model != null) {
					viewModelAlertM = model.loading;
				} else {
					viewModelAlertM = null;
				}
				// Registers model.loading at slot 0 in place of whatever was there, so its later
				// changes reach onChangeField_AlertM.
				updateRegistration(0, viewModelAlertM);
				boolean viewModelAlertMGetValue;
				if (viewModelAlertM != null) {
					viewModelAlertMGetValue = viewModelAlertM.get();
				} else {
					// A missing presenter or field reads as false, so mboundView1 ends up GONE.
					viewModelAlertMGetValue = false;
				}
				if (alertMDirty != 0) {
					dirtyFlags |= viewModelAlertMGetValue ? 0x10000000000L : 0x8000000000L;
				}
				viewModelAlertMViewVISIBLEViewGONE = viewModelAlertMGetValue ? View.VISIBLE : View.GONE;
			} else {
				// This 0 never reaches a view: the block that sets mboundView1's visibility tests
				// the same 0x6001 mask, so it runs only when the branch above computed the value.
				viewModelAlertMViewVISIBLEViewGONE = 0;
			}
			// model.drawableOne, registered at slot 1, becomes mboundView12's background; a null
			// field or presenter gives a null background.
			if ((dirtyFlags & 0x6002L) != 0) {
				android.databinding.ObservableField<Drawable> viewModelAlertDrawableL;
				// read model.alertDrawableL
				if (model != null) {
					viewModelAlertDrawableL = model.drawableOne;
				} else {
					viewModelAlertDrawableL = null;
				}
				updateRegistration(1, viewModelAlertDrawableL);
				if (viewModelAlertDrawableL != null) {
					viewModelAlertDrawableLGetValue = viewModelAlertDrawableL.get();
				} else {
					viewModelAlertDrawableLGetValue = null;
				}
			} else {
				viewModelAlertDrawableLGetValue = null;
			}
			// model.clickable toggles a pair: true shows mboundView11 and hides mboundView4, and
			// false does the reverse, so exactly one of the two is VISIBLE after each pass that
			// runs this block.
			long arrowPreMDirty = dirtyFlags & 0x6004L;
			if (arrowPreMDirty != 0) {
				android.databinding.ObservableBoolean viewModelArrowPreM;
				// read model.arrowPreM
				if (model != null) {
					viewModelArrowPreM = model.clickable;
				} else {
					viewModelArrowPreM = null;
				}
				updateRegistration(2, viewModelArrowPreM);
				boolean viewModelArrowPreMGetValue;
				if (viewModelArrowPreM != null) {
					viewModelArrowPreMGetValue = viewModelArrowPreM.get();
				} else {
					viewModelArrowPreMGetValue = false;
				}
				if (arrowPreMDirty != 0) {
					if (viewModelArrowPreMGetValue) {
						dirtyFlags = dirtyFlags | 0x40000L | 0x4000000L;
					} else {
						dirtyFlags = dirtyFlags | 0x20000L | 0x2000000L;
					}
				}
				viewModelArrowPreMViewVISIBLEViewGONE = viewModelArrowPreMGetValue ? View.VISIBLE : View.GONE;
				viewModelArrowPreMViewGONEViewVISIBLE = viewModelArrowPreMGetValue ? View.GONE : View.VISIBLE;
			} else {
				viewModelArrowPreMViewGONEViewVISIBLE = 0;
				viewModelArrowPreMViewVISIBLEViewGONE = 0;
			}
			// model.drawableTwo at slot 3 is applied to both mboundView16 and mboundView8.
			if ((dirtyFlags & 0x6008L) != 0) {
				android.databinding.ObservableField<Drawable> viewModelArrowPreDrawableL;
				// read model.arrowPreDrawableL
				if (model != null) {
					viewModelArrowPreDrawableL = model.drawableTwo;
				} else {
					viewModelArrowPreDrawableL = null;
				}
				updateRegistration(3, viewModelArrowPreDrawableL);
				if (viewModelArrowPreDrawableL != null) {
					viewModelArrowPreDrawableLGetValue = viewModelArrowPreDrawableL.get();
				} else {
					viewModelArrowPreDrawableLGetValue = null;
				}
			} else {
				viewModelArrowPreDrawableLGetValue = null;
			}
			// model.unitText at slot 4 becomes the text of mboundView24; a null field or presenter
			// passes null on as the text.
			if ((dirtyFlags & 0x6010L) != 0) {
				android.databinding.ObservableField<String> viewModelUnitL;
				// read model.unitL
				if (model != null) {
					viewModelUnitL = model.unitText;
				} else {
					viewModelUnitL = null;
				}
				updateRegistration(4, viewModelUnitL);
				if (viewModelUnitL != null) {
					viewModelUnitLGetValue = viewModelUnitL.get();
				} else {
					viewModelUnitLGetValue = null;
				}
			} else {
				viewModelUnitLGetValue = null;
			}
			// model.shownFlag at slot 5 shows or hides mboundView3.
			long unitMDirty = dirtyFlags & 0x6020L;
			if (unitMDirty != 0) {
				android.databinding.ObservableBoolean viewModelUnitM;
				// read model.unitM
				if (model != null) {
					viewModelUnitM = model.shownFlag;
				} else {
					viewModelUnitM = null;
				}
				updateRegistration(5, viewModelUnitM);
				boolean viewModelUnitMGetValue;
				if (viewModelUnitM != null) {
					viewModelUnitMGetValue = viewModelUnitM.get();
				} else {
					viewModelUnitMGetValue = false;
				}
				if (unitMDirty != 0) {
					dirtyFlags |= viewModelUnitMGetValue ? 0x1000000000L : 0x800000000L;
				}
				viewModelUnitMViewVISIBLEViewGONE = viewModelUnitMGetValue ? View.VISIBLE : View.GONE;
			} else {
				viewModelUnitMViewVISIBLEViewGONE = 0;
			}
			// model.drawableThree at slot 6 is the background of both mboundView10 and
			// mboundView20.
			if ((dirtyFlags & 0x6040L) != 0) {
				android.databinding.ObservableField<Drawable> viewModelArrowNextDrawableL;
				// read model.arrowNextDrawableL
				if (model != null) {
					viewModelArrowNextDrawableL = model.drawableThree;
				} else {
					viewModelArrowNextDrawableL = null;
				}
				updateRegistration(6, viewModelArrowNextDrawableL);
				if (viewModelArrowNextDrawableL != null) {
					viewModelArrowNextDrawableLGetValue = viewModelArrowNextDrawableL.get();
				} else {
					viewModelArrowNextDrawableLGetValue = null;
				}
			} else {
				viewModelArrowNextDrawableLGetValue = null;
			}
			// model.drawableFour at slot 7 is the background of mboundView21.
			if ((dirtyFlags & 0x6080L) != 0) {
				android.databinding.ObservableField<Drawable> viewModelDrawableFooterL;
				// read model.drawableFooterL
				if (model != null) {
					viewModelDrawableFooterL = model.drawableFour;
				} else {
					viewModelDrawableFooterL = null;
				}
				updateRegistration(7, viewModelDrawableFooterL);
				if (viewModelDrawableFooterL != null) {
					viewModelDrawableFooterLGetValue = viewModelDrawableFooterL.get();
				} else {
					viewModelDrawableFooterLGetValue = null;
				}
			} else {
				viewModelDrawableFooterLGetValue = null;
			}
			// model.showBattery at slot 8 shows or hides mboundView23.
			long showBatteryDirty = dirtyFlags & 0x6100L;
			if (showBatteryDirty != 0) {
				android.databinding.ObservableBoolean viewModelShowBattery;
				// read model.showBattery
				if (model != null) {
					viewModelShowBattery = model.showBattery;
				} else {
					viewModelShowBattery = null;
				}
				updateRegistration(8, viewModelShowBattery);
				boolean viewModelShowBatteryGetValue;
				if (viewModelShowBattery != null) {
					viewModelShowBatteryGetValue = viewModelShowBattery.get();
				} else {
					viewModelShowBatteryGetValue = false;
				}
				if (showBatteryDirty != 0) {
					dirtyFlags |= viewModelShowBatteryGetValue ? 0x400000L : 0x200000L;
				}
				viewModelShowBatteryViewVISIBLEViewGONE = viewModelShowBatteryGetValue ? View.VISIBLE : View.GONE;
			} else {
				viewModelShowBatteryViewVISIBLEViewGONE = 0;
			}
			// model.valueText at slot 9 becomes the text of mboundView22.
			if ((dirtyFlags & 0x6200L) != 0) {
				android.databinding.ObservableField<String> viewModelValueL;
				// read model.valueL
				if (model != null) {
					viewModelValueL = model.valueText;
				} else {
					viewModelValueL = null;
				}
				updateRegistration(9, viewModelValueL);
				if (viewModelValueL != null) {
					viewModelValueLGetValue = viewModelValueL.get();
				} else {
					viewModelValueLGetValue = null;
				}
			} else {
				viewModelValueLGetValue = null;
			}
			// model.enabled at slot 10 drives six views. True gives mboundView5 and mboundView17
			// VISIBLE, mboundView6 and mboundView18 GONE, and bg_round_light on mboundView9 and
			// mboundView19; false swaps the visibilities and uses bg_round_gray.
			long showStatisDirty = dirtyFlags & 0x6400L;
			if (showStatisDirty != 0) {
				android.databinding.ObservableBoolean viewModelShowStatis;
				// read model.showStatis
				if (model != null) {
					viewModelShowStatis = model.enabled;
				} else {
					viewModelShowStatis = null;
				}
				updateRegistration(10, viewModelShowStatis);
				boolean viewModelShowStatisGetValue;
				if (viewModelShowStatis != null) {
					viewModelShowStatisGetValue = viewModelShowStatis.get();
				} else {
					viewModelShowStatisGetValue = false;
				}
				if (showStatisDirty != 0) {
					if (viewModelShowStatisGetValue) {
						dirtyFlags = dirtyFlags | 0x10000L | 0x100000L | 0x100000000L | 0x4000000000L;
					} else {
						dirtyFlags = dirtyFlags | 0x8000L | 0x80000L | 0x80000000L | 0x2000000000L;
					}
				}
				// Both backgrounds are resolved from each view's own resources on every pass that
				// runs this block.
				mboundView9Background = viewModelShowStatisGetValue ? getDrawableFromResource(mboundView9, R.drawable.bg_round_light) : getDrawableFromResource(mboundView9, R.drawable.bg_round_gray);
				mboundView19Background = viewModelShowStatisGetValue ? getDrawableFromResource(mboundView19, R.drawable.bg_round_light) : getDrawableFromResource(mboundView19, R.drawable.bg_round_gray);
				viewModelShowStatisViewGONEViewVISIBLE = viewModelShowStatisGetValue ? View.GONE : View.VISIBLE;
				viewModelShowStatisViewVISIBLEViewGONE = viewModelShowStatisGetValue ? View.VISIBLE : View.GONE;
			} else {
				mboundView9Background = null;
				mboundView19Background = null;
				viewModelShowStatisViewGONEViewVISIBLE = 0;
				viewModelShowStatisViewVISIBLEViewGONE = 0;
			}
			// model.guideDrawable at slot 11 is the background of mboundView2.
			if ((dirtyFlags & 0x6800L) != 0) {
				android.databinding.ObservableField<Drawable> viewModelGuideDrawableL;
				// read model.guideDrawableL
				if (model != null) {
					viewModelGuideDrawableL = model.guideDrawable;
				} else {
					viewModelGuideDrawableL = null;
				}
				updateRegistration(11, viewModelGuideDrawableL);
				if (viewModelGuideDrawableL != null) {
					viewModelGuideDrawableLGetValue = viewModelGuideDrawableL.get();
				} else {
					viewModelGuideDrawableLGetValue = null;
				}
			} else {
				viewModelGuideDrawableLGetValue = null;
			}
			// Mask 0x7000 is the guideVisible bit 0x1000 plus the model and full-refresh bits.
			// True shows mboundView13, hides mboundView14 and gives mboundView7 and mboundView15
			// bg_round_light; false reverses the visibilities and uses bg_round_gray.
			long guideSDirty = dirtyFlags & 0x7000L;
			if (guideSDirty != 0) {
				android.databinding.ObservableBoolean viewModelGuideS;
				// read model.guideS
				if (model != null) {
					viewModelGuideS = model.guideVisible;
				} else {
					viewModelGuideS = null;
				}
				updateRegistration(12, viewModelGuideS);
				boolean viewModelGuideSGetValue;
				if (viewModelGuideS != null) {
					viewModelGuideSGetValue = viewModelGuideS.get();
				} else {
					viewModelGuideSGetValue = false;
				}
				if (guideSDirty != 0) {
					if (viewModelGuideSGetValue) {
						dirtyFlags = dirtyFlags | 0x1000000L | 0x10000000L | 0x40000000L | 0x400000000L;
					} else {
						dirtyFlags = dirtyFlags | 0x800000L | 0x8000000L | 0x20000000L | 0x200000000L;
					}
				}
				if (viewModelGuideSGetValue) {
					mboundView7Background = getDrawableFromResource(mboundView7, R.drawable.bg_round_light);
				} else {
					mboundView7Background = getDrawableFromResource(mboundView7, R.drawable.bg_round_gray);
				}
				mboundView15Background = viewModelGuideSGetValue ? getDrawableFromResource(mboundView15, R.drawable.bg_round_light) : getDrawableFromResource(mboundView15, R.drawable.bg_round_gray);
				viewModelGuideSViewVISIBLEViewGONE = viewModelGuideSGetValue ? View.VISIBLE : View.GONE;
				viewModelGuideSViewGONEViewVISIBLE = viewModelGuideSGetValue ? View.GONE : View.VISIBLE;
			} else {
				mboundView15Background = null;
				viewModelGuideSViewVISIBLEViewGONE = 0;
				viewModelGuideSViewGONEViewVISIBLE = 0;
				mboundView7Background = null;
			}
		} else {
			// Nothing was flagged, so no apply block below will run; these assignments exist only
			// so every local is definitely assigned, as Java requires.
			mboundView15Background = null;
			viewModelAlertDrawableLGetValue = null;
			mboundView7Background = null;
			viewModelArrowPreDrawableLGetValue = null;
			viewModelArrowNextDrawableLGetValue = null;
			mboundView19Background = null;
			mboundView9Background = null;
			viewModelGuideDrawableLGetValue = null;
			viewModelDrawableFooterLGetValue = null;
			viewModelValueLGetValue = null;
			viewModelUnitLGetValue = null;
			viewModelGuideSViewVISIBLEViewGONE = 0;
			viewModelGuideSViewGONEViewVISIBLE = 0;
			viewModelAlertMViewVISIBLEViewGONE = 0;
			viewModelArrowPreMViewGONEViewVISIBLE = 0;
			viewModelArrowPreMViewVISIBLEViewGONE = 0;
			viewModelShowStatisViewVISIBLEViewGONE = 0;
			viewModelShowStatisViewGONEViewVISIBLE = 0;
			viewModelShowBatteryViewVISIBLEViewGONE = 0;
			viewModelUnitMViewVISIBLEViewGONE = 0;
		}
		// Each apply block repeats the mask of the read block that produced its value, so a view
		// is written only when its source was read in this pass. Views fed by the same source
		// share one block.
		if ((dirtyFlags & 0x6001L) != 0) {
			this.mboundView1.setVisibility(viewModelAlertMViewVISIBLEViewGONE);
		}
		if ((dirtyFlags & 0x6040L) != 0) {
			android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView10, viewModelArrowNextDrawableLGetValue);
			android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView20, viewModelArrowNextDrawableLGetValue);
		}
		if ((dirtyFlags & 0x6004L) != 0) {
			this.mboundView11.setVisibility(viewModelArrowPreMViewVISIBLEViewGONE);
			this.mboundView4.setVisibility(viewModelArrowPreMViewGONEViewVISIBLE);
		}
		if ((dirtyFlags & 0x6002L) != 0) {
			android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView12, viewModelAlertDrawableLGetValue);
		}
		// Uses 0x7000, the same mask as the guideVisible read, so the four views it drives change
		// together.
		if ((dirtyFlags & 0x7000L) != 0) {
			this.mboundView13.setVisibility(viewModelGuideSViewVISIBLEViewGONE);
			this.mboundView14.setVisibility(viewModelGuideSViewGONEViewVISIBLE);
			android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView15, mboundView15Background);
			android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView7, mboundView7Background);
		}
		if ((dirtyFlags & 0x6008L) != 0) {
			android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView16, viewModelArrowPreDrawableLGetValue);
			android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView8, viewModelArrowPreDrawableLGetValue);
		}
		// Writes all six views tied to model.enabled together, keeping the pairs 17/18 and 5/6
		// opposite in visibility.
		if ((dirtyFlags & 0x6400L) != 0) {
			this.mboundView17.setVisibility(viewModelShowStatisViewVISIBLEViewGONE);
			this.mboundView18.setVisibility(viewModelShowStatisViewGONEViewVISIBLE);
			android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView19, mboundView19Background);
			this.mboundView5.setVisibility(viewModelShowStatisViewVISIBLEViewGONE);
			this.mboundView6.setVisibility(viewModelShowStatisViewGONEViewVISIBLE);
			android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView9, mboundView9Background);
		}
		if ((dirtyFlags & 0x6800L) != 0) {
			android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, viewModelGuideDrawableLGetValue);
		}
		if ((dirtyFlags & 0x6080L) != 0) {
			android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView21, viewModelDrawableFooterLGetValue);
		}
		if ((dirtyFlags & 0x6200L) != 0) {
			// TextViewBindingAdapter.setText leaves the view alone when the new text equals the
			// one already shown.
			android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView22, viewModelValueLGetValue);
		}
		if ((dirtyFlags & 0x6100L) != 0) {
			this.mboundView23.setVisibility(viewModelShowBatteryViewVISIBLEViewGONE);
		}
		if ((dirtyFlags & 0x6010L) != 0) {
			android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView24, viewModelUnitLGetValue);
		}
		if ((dirtyFlags & 0x6020L) != 0) {
			// mboundView3's visibility follows model.shownFlag, bit 0x20.
			this.mboundView3.setVisibility(viewModelUnitMViewVISIBLEViewGONE);
		}
	}
	/* flag mapping
		flag 0 (0x1L): ViewModel.AlertM
		flag 1 (0x2L): ViewModel.AlertDrawableL
		flag 2 (0x4L): ViewModel.ArrowPreM
		flag 3 (0x8L): ViewModel.ArrowPreDrawableL
		flag 4 (0x10L): ViewModel.UnitL
		flag 5 (0x20L): ViewModel.UnitM
		flag 6 (0x40L): ViewModel.ArrowNextDrawableL
		flag 7 (0x80L): ViewModel.DrawableFooterL
		flag 8 (0x100L): ViewModel.showBattery
		flag 9 (0x200L): ViewModel.ValueL
		flag 10 (0x400L): ViewModel.showStatis
		flag 11 (0x800L): ViewModel.GuideDrawableL
		flag 12 (0x1000L): ViewModel.guideS
		flag 13 (0x2000L): Model
		flag 14 (0x4000L): invalidateAll
	flag mapping end*/
}
