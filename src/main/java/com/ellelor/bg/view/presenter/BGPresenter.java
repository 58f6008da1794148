/*
 * Chooses the ordered list of pages for a glucose session from the launch scenario and serves it
 * to StepFlowController as its steps. Each page is a PageType that names the fragment to show, the
 * action taken on exit, and whether the screen stays on. Measure scenarios pick a BG1-specific
 * measure page when the session's device model is BG1. Offline scenarios show stored readings,
 * optionally followed by a measurement and its result.
 */
package com.ellelor.bg.view.presenter;

import com.ellelor.bg.view.fragment.BG1MeasureFragment;
import com.ellelor.bg.view.fragment.BgMeasureFragment;
import com.ellelor.bg.view.fragment.BgOfflineDataFragment;
import com.ellelor.bg.view.fragment.BgResultFragment;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DeviceType;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.common.view.flow.StepFlowController;

public class BGPresenter extends StepFlowController {

    /**
     * Measure then Result, used for every device model other than BG1.
     */
    private static final PageType[] measurePages = new PageType[]{
            PageType.Measure,
            PageType.Result
    };

    private static final PageType[] bg1MeasurePages = new PageType[]{
            PageType.BG1Measure,
            PageType.Result
    };

    private static final PageType[] offlinePages = new PageType[]{
            PageType.OfflineData
    };

    private static final PageType[] offlineMeasurePages = new PageType[]{
            PageType.OfflineData,
            PageType.Measure,
            PageType.Result
    };

    /**
     * Set once in the constructor and returned unchanged by createSteps.
     */
    private final PageType[] pages;

    public BGPresenter(BaseActivity activity, BaseActivity.Scenario scenario) {
        super(activity);
        switch (scenario) {
            case Measure:
            case AddMeasure:
                // BG1 devices use their own measure page
                LayeredResult sessionData = activity.sessionData;
                // A null session falls back to the generic measure page.
                if (sessionData != null && DeviceType.fromCode(sessionData.getDeviceModel()) == DeviceType.BG1) {
                    pages = bg1MeasurePages;
                } else {
                    pages = measurePages;
                }
                break;
            case OfflineData:
            case AddOfflineData:
                pages = offlinePages;
                break;
            case AddOfflineDataMeasure:
            case OfflineDataMeasure:
                pages = offlineMeasurePages;
                break;
            default:
                // Unlisted scenarios get no pages, so createSteps returns an empty array.
                pages = new PageType[0];
        }
    }

    @Override
    protected Step[] createSteps() {
        return pages;
    }

    /**
     * Order in the arrays above is the display order. Only the two measure pages keep the screen
     * on.
     */
    private enum PageType implements Step {
        Measure(BgMeasureFragment.class, StepAction.Exit, true),
        BG1Measure(BG1MeasureFragment.class, StepAction.Exit, true),
        Result(BgResultFragment.class, StepAction.Exit),
        OfflineData(BgOfflineDataFragment.class, StepAction.Exit);

        Class<? extends BaseFragment> viewClass;
        StepAction exitAction = StepAction.None;
        boolean persistent = false;

        /**
         * Leaves persistent false, so the page lets the screen turn off.
         */
        PageType(Class<? extends BaseFragment> clazz, StepAction action) {
            viewClass = clazz;
            exitAction = action;
        }

        PageType(Class<? extends BaseFragment> clazz, StepAction action, boolean persistent) {
            viewClass = clazz;
            exitAction = action;
            this.persistent = persistent;
        }

        @Override
        public Class<? extends BaseFragment> getFragmentClass() {
            return viewClass;
        }

        @Override
        public StepAction getAction() {
            return exitAction;
        }

        @Override
        public boolean keepScreenOn() {
            return persistent;
        }
    }
}
