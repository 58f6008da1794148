/*
 * Defines the pulse-oximeter step flow. The constructor picks one of three fixed step sequences
 * from the scenario, createSteps gives that sequence to StepFlowController, and showPoData packs a
 * reading into a Bundle and advances. Each step ties a fragment class to an exit action and a
 * keep-screen-on flag.
 */
package com.ellelor.po.view.pager;

import android.os.Bundle;

import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.po.model.PoData;
import com.ellelor.po.view.fragment.PoMeasureFragment;
import com.ellelor.po.view.fragment.PoOfflineDataFragment;
import com.ellelor.po.view.fragment.PoResultFragment;

import java.util.ArrayList;

public class PoFragmentPager extends StepFlowController
{	
	/**
	 * Points straight at one of the shared static arrays, or at a new empty one for other
	 * scenarios.
	 */
	private final PoPage[] states;
	private static final PoPage[] measureStates = new PoPage[] {
		PoPage.Measure,
		PoPage.Result
	};
	private static final PoPage[] offlineStates = new PoPage[] {
		PoPage.OfflineData
	};
	/**
	 * Offline data first, then a live measurement, then its result.
	 */
	private static final PoPage[] offlineMeasureStates = new PoPage[] {
		PoPage.OfflineData,
		PoPage.Measure,
		PoPage.Result
	};

	private enum PoPage implements StepFlowController.Step
	{
		/**
		 * Only Measure keeps the screen on. The other two use the two-argument constructor, which
		 * leaves keepAlive false.
		 */
		Measure(PoMeasureFragment.class, StepAction.Exit, true),
		Result(PoResultFragment.class, StepAction.Exit),
		OfflineData(PoOfflineDataFragment.class, StepAction.Exit);

		Class<? extends BaseFragment> fragmentClass;
		/**
		 * Both constructors overwrite this default, so every step here ends up with Exit.
		 */
		StepAction exitMode = StepAction.None;
		boolean keepAlive = false;

		PoPage(Class<? extends BaseFragment> fragmentClass, StepAction exitMode,
				boolean keepAlive)
		{
			this.fragmentClass = fragmentClass;
			this.exitMode = exitMode;
			this.keepAlive = keepAlive;
		}

		PoPage(Class<? extends BaseFragment> fragmentClass, StepAction exitMode)
		{
			this.fragmentClass = fragmentClass;
			this.exitMode = exitMode;
		}

		@Override
		public Class<? extends BaseFragment> getFragmentClass()
		{
			return fragmentClass;
		}

		@Override
		public StepAction getAction()
		{
			return exitMode;
		}

		@Override
		public boolean keepScreenOn()
		{
			return keepAlive;
		}
	}

	public PoFragmentPager(BaseActivity mainActivity, BaseActivity.Scenario scenario)
	{
		super(mainActivity);
		switch(scenario)
		{
		case Measure:
		case AddMeasure:
			states = measureStates;
			break;
		case AddOfflineData:
		case OfflineData:
			states = offlineStates;
			break;
		case AddOfflineDataMeasure:
		case OfflineDataMeasure:
			states = offlineMeasureStates;
			break;
		// Any other scenario gets an empty step list.
		default:
			states = new PoPage[] { };
			break;
		}
	}
	
	public void showPoData(PoData data)
	{
		Bundle args = new Bundle();
		args.putDouble("pi", data.getPi());
		args.putInt("heartrate", data.getHeartrate());
		// Copied into a new ArrayList because putIntegerArrayList takes an ArrayList, and the copy
		// throws if getPulseWave returns null.
		args.putIntegerArrayList("pulseWave", new ArrayList<Integer>(data.getPulseWave()));
		args.putInt("bloodoxygen", data.getBloodoxygen());
		args.putInt("pulsestrength", data.getPulsestrength());
		// The bundle carries the keys PoResultFragment reads from its arguments.
		advance(args);
	}

	@Override
	protected Step[] createSteps()
	{
		return states;
	}
}
