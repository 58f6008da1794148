/*
 * Defines a fixed three-page help sequence of home, detail and content for the step controller.
 * The home page has Exit as its action and the two deeper pages have Back. No page keeps the
 * screen on, and shouldExit is overridden to always return false.
 */
package com.ellelor.layered.view.flow;

import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.flow.StepFlowController;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.layered.view.fragment.FaqContentFragment;
import com.ellelor.layered.view.fragment.FaqDetailFragment;
import com.ellelor.layered.view.fragment.FaqHomeFragment;

public class HomeFlow extends StepFlowController {

    /**
     * Array order sets page order, and createSteps returns this shared static array as it is.
     */
    private static final Step[] pages = {Page.Home, Page.Detail, Page.Content};

    private enum Page implements Step {
        Home(FaqHomeFragment.class, StepAction.Exit),
        Detail(FaqDetailFragment.class, StepAction.Back),
        Content(FaqContentFragment.class, StepAction.Back);

        /**
         * The None initializer is always replaced by the constructor argument.
         */
        StepAction backAction = StepAction.None;
        Class<? extends BaseFragment> pageClass;

        Page(Class<? extends BaseFragment> cls, StepAction back) {
            pageClass = cls;
            backAction = back;
        }

        @Override
        public Class<? extends BaseFragment> getFragmentClass() {
            return pageClass;
        }

        @Override
        public StepAction getAction() {
            return backAction;
        }

        @Override
        public boolean keepScreenOn() {
            return false;
        }
    }

    public HomeFlow(BaseActivity activity) {
        super(activity);
    }
    @Override
    protected Step[] createSteps() {
        return pages;
    }
    @Override
    public boolean shouldExit() {
        return false;
    }
}
