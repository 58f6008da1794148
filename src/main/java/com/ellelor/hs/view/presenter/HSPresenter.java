/*
 * Turns the Scenario the activity passes in into an ordered list of HS pages and hands that list
 * to StepFlowController through createSteps. Each PageType ties a fragment class to an exit action
 * and a keep-screen-on flag. setData moves a flow on with a measurement: it packs the reading into
 * a Bundle and passes it to advance.
 */
package com.ellelor.hs.view.presenter;

import android.os.Bundle;

import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.hs.model.HSData;
import com.ellelor.hs.view.fragments.MeasureFragment;
import com.ellelor.hs.view.fragments.OfflineDataFragment;
import com.ellelor.hs.view.fragments.ResultFragment;

public class HSPresenter extends StepFlowController {
    /**
     * These arrays are shared by every presenter built for a matching scenario, and they fix the
     * order of the steps. For example, OFFLINE_MEASURE_PAGES shows offline data, then measuring,
     * then the result.
     */
    private static final PageType[] MEASURE_PAGES = {
            PageType.Measure,
            PageType.Result,
    };

    private static final PageType[] OFFLINE_PAGES = {
            PageType.OfflineData,
    };

    private static final PageType[] OFFLINE_MEASURE_PAGES = {
            PageType.OfflineData,
            PageType.Measure,
            PageType.Result,
    };

    /**
     * Each constant supplies the fragment to show, the action the controller takes on exit, and
     * whether the screen stays on.
     */
    private enum PageType implements Step {
        Measure(MeasureFragment.class, StepAction.Exit, true),
        Result(ResultFragment.class, StepAction.Exit),
        OfflineData(OfflineDataFragment.class, StepAction.Exit);

        Class<? extends BaseFragment> fragmentClass;
        /**
         * Both constructors overwrite this None default, so every constant ends up with the action
         * it was declared with.
         */
        StepAction exitMode = StepAction.None;
        boolean hasAnimation;

        PageType(Class<? extends BaseFragment> fragmentClass, StepAction exitMode) {
            this.fragmentClass = fragmentClass;
            this.exitMode = exitMode;
        }

        /**
         * Only Measure is declared with this form, so Measure is the only step whose keepScreenOn
         * returns true.
         */
        PageType(Class<? extends BaseFragment> fragmentClass, StepAction exitMode, boolean hasAnimation) {
            this.fragmentClass = fragmentClass;
            this.exitMode = exitMode;
            this.hasAnimation = hasAnimation;
        }

        @Override
        public Class<? extends BaseFragment> getFragmentClass() {
            return fragmentClass;
        }

        @Override
        public StepFlowController.StepAction getAction() {
            return exitMode;
        }

        @Override
        public boolean keepScreenOn() {
            return hasAnimation;
        }
    }

    private final PageType[] pages;

    public HSPresenter(BaseActivity baseActivity, BaseActivity.Scenario scenario) {
        super(baseActivity);
        PageType[] list;
        // Each Add variant gets the same pages as its plain scenario; for example, AddMeasure also
        // yields Measure then Result.
        switch (scenario) {
            case Measure:
            case AddMeasure:
                list = MEASURE_PAGES;
                break;
            case OfflineData:
            case AddOfflineData:
                list = OFFLINE_PAGES;
                break;
            case OfflineDataMeasure:
            case AddOfflineDataMeasure:
                list = OFFLINE_MEASURE_PAGES;
                break;
            // Any other scenario gets an empty step list rather than null.
            default:
                list = new PageType[]{};
        }
        pages = list;
    }

    @Override
    protected Step[] createSteps() {
        // This returns one of the shared static arrays itself, so writing into it would change the
        // steps of every presenter that uses that scenario.
        return pages;
    }

    /**
     * A later step has to read the keys value, dataID and unit. A null hsData throws
     * NullPointerException at the first getter.
     */
    public void setData(HSData hsData) {
        Bundle result = new Bundle();
        result.putFloat("value", hsData.getValue());
        result.putString("dataID", hsData.getDataID());
        result.putString("unit", hsData.getUnit());
        advance(result);
    }
}
