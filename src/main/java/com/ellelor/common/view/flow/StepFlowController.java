package com.ellelor.common.view.flow;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.WindowManager;

import com.ellelor.layer.R;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.ResultCombiner;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;

/**
 * A Controller to control fragments in a BaseActivity
 * A simple implementation of state machine.
 *
 * Enables an activity to execute steps logic, each step represents a specific fragment, with bounded action
 * and back arguments.
 *
 */
public abstract class StepFlowController {

    /**
     * Action bound to a step.
     */
    public enum StepAction {
        Exit,
        Back,
        None
    }

    /**
     * A step has corresponding fragment class, action and a boolean flag indicates whether keep screen on or not.
     */
    public interface Step {
        Class<? extends BaseFragment> getFragmentClass();
        StepAction getAction();
        boolean keepScreenOn();
    }

    /**
     * step array
     */
    private Step[] steps = null;

    /**
     * arguments for each step
     */
    private Bundle[] bundles;

    /**
     * reference activity
     */
    private BaseActivity activity;

    /**
     * FragmentManager for replacing fragment
     */
    private FragmentManager fragmentManager;

    private int index = 0;
    private BaseFragment currentFragment;
    private boolean reversed = false;


    public StepFlowController(BaseActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getFragmentManager();
    }

    /**
     * Generate steps
     * @return steps
     */
    protected abstract Step[] createSteps();

    /**
     * Initialize StepFlow
     */
    public void init() {
        // Steps must be created before any other method; setIndex, advance, goBack, reset and
        // showStep index into steps and bundles and fail while they are null.
        this.steps = createSteps();
        // One argument slot per step, all null until advance, goBack, reset or resume fills that
        // index.
        this.bundles = new Bundle[steps.length];
    }

    /**
     * Set current step index
     * @param index step index
     */
    public void setIndex(int index) {
        // An empty step array gives lastIndex -1, so every index is rejected.
        int lastIndex = steps.length - 1;
        if(index < 0 || index > lastIndex) {
            throw new IllegalArgumentException("setIndex() index should in range [0, "+lastIndex+"].");
        }
        this.index = index;
    }

    public void advance(Bundle args) {
        if(args == null) {
            args = new Bundle();
        }
        // At the last step this is a no-op: the index stays put, args are dropped and no fragment
        // is shown.
        if(index < steps.length - 1) {
            index++;
            bundles[index] = args;
            showStep();
        }
    }

    /**
     * The array replaces the per-step slots as is; it should have at least steps.length entries or
     * later indexing throws.
     */
    public void setBundles(Bundle[] bundles) {
        this.bundles = bundles;
    }

    public void goBack(int backStep) {
        reversed = true;
        // Going back more steps than exist clamps to the first step rather than failing.
        index -= backStep;
        if(index < 0) {
            index = 0;
        }

        // The revisited step gets fresh empty arguments, so whatever it was advanced with is
        // discarded.
        bundles[index] = new Bundle();
        showStep();
    }

    public Bundle[] getBundles() {
        return bundles;
    }

    public int getIndex() {
        return index;
    }

    public void reset() {
        index = 0;
        // Only the first slot is cleared and no fragment is shown; later slots keep their old
        // bundles.
        bundles[index] = new Bundle();
    }

    /**
     * Advance to the next step.
     */
    public void nextStep() {
        this.advance(null);
    }

    /**
     * Show the fragment of the corresponding step.
     */
    public void showStep() {
        Bundle nextBundle = null;
        // bundles can be null here after setBundles(null); the fragment is then created without
        // arguments.
        if(bundles != null) {
            nextBundle = bundles[index];
        }
        Step next = steps[index];

        if (next.keepScreenOn()) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        String nextFragmentClassName = next.getFragmentClass().getName();
        // A new fragment instance is built on every call, even when the step is unchanged.
        currentFragment = (BaseFragment) Fragment.instantiate(activity, nextFragmentClassName);
        if (nextBundle != null) {
            currentFragment.setArguments(nextBundle);
        }
        fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.base_root_container, currentFragment)
                .commitAllowingStateLoss();
        activity.setProgressVisible(true);
    }

    /**
     * Performs the action bound to the current step.
     */
    public void onAction() {
        Step currentStep = steps[index];
        StepAction action = currentStep.getAction();
        switch (action) {
            case Exit:
                // With the default shouldExit() the session result is reported as cancelled and
                // the activity is not finished; an override returning false finishes the activity
                // instead.
                if (shouldExit()) {
                    LayeredResult result = activity.sessionData;
                    if (result != null) {
                        result.reportStatusDefault(activity, ResultCombiner.ResultState.Cancel, "User cancel");
                    }
                } else {
                    activity.finish();
                }

                break;

            case Back:
                if (index > 0) {
                    // Unlike goBack, this keeps the step's existing bundle and leaves the reversed
                    // flag unchanged.
                    index--;
                    showStep();
                }
                break;
            case None:
                break;
        }
    }

    /**
     * Override to choose between reporting a cancel and finishing the activity on an Exit step.
     */
    public boolean shouldExit() {
        return true;
    }

    public void resume() {
        // Clears the direction flag that goBack sets, then reshows the current step with empty
        // arguments.
        reversed = false;
        if (index < 0) {
            index = 0;
        }

        bundles[index] = new Bundle();
        showStep();
    }

    public boolean isFromRecords() {
        return reversed;
    }

    /**
     * Deliver bundle to current showing fragment
     */
    public void deliverArguments() {
        if (currentFragment != null) {
            // Passes the current step's bundle, which may be null.
            currentFragment.loadViewState(bundles[index]);
        }
    }

    public void refreshFragment() {
        if (currentFragment != null) {
            currentFragment.recreateView();
        }
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }
}
