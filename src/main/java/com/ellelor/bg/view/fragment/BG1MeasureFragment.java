/*
 * Drives the BG1 measuring screen by turning device notifications into presenter state:
 * insert-strip guide, apply-blood guide, blood-applied guide with the test dialog, result handed
 * to the presenter, or an error dialog. bindContent must run first, since it sets activity and
 * presenter, which every handler dereferences. errorShown blocks notifications after a failed
 * send-code until a strip-in. stripOutHandled lets only the first strip-out after entering from
 * records reset the presenter's loading state.
 */
package com.ellelor.bg.view.fragment;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.bg.presenter.TestDialogPresenter;
import com.ellelor.bg.view.activity.BGActivity;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.BG1ControlWrapper;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.common.view.widget.CommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BG1MeasureFragment extends BaseFragment {

    private BGActivity activity;
    private TestDialogPresenter presenter;
    private CommonDialog errorDialog;
    /**
     * Set only by a nonzero send-code result and cleared by a strip-in or by bindContent on a
     * fresh entry.
     */
    private boolean errorShown = false;
    /**
     * Reset when entering from records with the meter plugged in; set by the first strip-out on
     * that path.
     */
    private boolean stripOutHandled = false;

    public BG1MeasureFragment() {
        // Six layout slots for BaseFragment, using the standard layout in three of them, the
        // phone-landscape variant in two and the tablet-landscape-small variant in the last.
        super(R.layout.bg_measure_fragment_layout, R.layout.bg_measure_fragment_layout_phone_landscape,
                R.layout.bg_measure_fragment_layout, R.layout.bg_measure_fragment_layout,
                R.layout.bg_measure_fragment_layout_phone_landscape, R.layout.bg_measure_fragment_layout_tablet_landscape_small);
    }

    /**
     * Also disables the presenter and closes any test dialog, so a strip-out mid-test returns to a
     * clean starting state.
     */
    private void showInsertStripGuide() {// 进入开始检测页面
        presenter.drawableTwo.set(activity.getResources().getDrawable(R.drawable.bg_strip));
        presenter.drawableThree.set(activity.getResources().getDrawable(R.drawable.bg_drop_blood));
        presenter.drawableFour.set(activity.getResources().getDrawable(R.drawable.bg1_guide_strip));
        presenter.valueText.set(activity.getString(R.string.guide_strip));
        presenter.guideVisible.set(true);
        presenter.enabled.set(false);
        presenter.dismissTestDialog();
    }

    /**
     * Unlike showBloodAppliedGuide, leaves the test dialog untouched and shows the drop-blood
     * image in the third slot.
     */
    private void showApplyBloodGuide() {// 插入试纸,显示滴血引导
        presenter.drawableTwo.set(activity.getResources().getDrawable(R.drawable.bg_arrow));
        presenter.drawableThree.set(activity.getResources().getDrawable(R.drawable.bg_drop_blood));
        presenter.drawableFour.set(activity.getResources().getDrawable(R.drawable.bg1_guide_blood));
        presenter.valueText.set(activity.getString(R.string.guide_blood));
        presenter.guideVisible.set(true);
        presenter.enabled.set(true);
    }

    /**
     * Codes 0 to 6, 12, 13 and 400 get a specific message in a retry dialog, with 5 and 6 sharing
     * one. Any other code, e.g. 7, returns early with the default message in a plain error dialog,
     * so the initial 0 for errorStringId is never used.
     */
    private void showError(int errorType) {
        presenter.dismissTestDialog();
        int errorStringId = 0;
        switch (errorType) {
            case 0:
                errorStringId = R.string.error00;
                break;
            case 1:
                errorStringId = R.string.error01;
                break;
            case 2:
                errorStringId = R.string.error02;
                break;
            case 3:
                errorStringId = R.string.error03;
                break;
            case 4:
                errorStringId = R.string.error04;
                break;
            case 5:
            case 6:
                errorStringId = R.string.error0506;
                break;
            case 12:
                errorStringId = R.string.error12_BG1;
                break;
            case 13:
                errorStringId = R.string.error13_BG1;
                break;
            case 400:
                errorStringId = R.string.error400_BG1;
                break;
            default:
                showErrorDialog(getString(R.string.error_default), errorType);
                return;
        }

        showRetryErrorDialog(getString(errorStringId), errorType);
    }

    /**
     * Shows arrows in both the second and third slots and opens the test dialog while the meter
     * works on the sample.
     */
    private void showBloodAppliedGuide() {
        presenter.drawableTwo.set(activity.getResources().getDrawable(R.drawable.bg_arrow));
        presenter.drawableThree.set(activity.getResources().getDrawable(R.drawable.bg_arrow));
        presenter.drawableFour.set(activity.getResources().getDrawable(R.drawable.bg1_guide_blood));
        presenter.valueText.set(activity.getString(R.string.guide_blood));
        presenter.guideVisible.set(true);
        presenter.enabled.set(true);
        presenter.showTestDialog();
    }

    @Override
    public void bindContent(ViewDataBinding binding) {
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);

        setMenuAreaVisible(false);
        // The host activity must be a BGActivity, or this cast throws.
        activity = (BGActivity) getBaseActivity();
        presenter = new TestDialogPresenter(activity, getContentLayout());

        binding.setVariable(BindingIds.presenter, presenter);

        if (activity.getScenarioManager().isFromRecords()) {// 从管理记录进入的页面
            // When the meter is reported plugged in, only the presenter flags are reset and no
            // guide is shown here.
            if (BG1ControlWrapper.getInstance(activity).isHeadsetPlugged()) { // 检测仪已连接
                presenter.resetFlags();
                stripOutHandled = false;
                return;
            }
            this.showInsertStripGuide();
        } else { // 不是从管理记录进入
            // A fresh entry clears any leftover send-code error block before sending the code.
            errorShown = false;
            this.showInsertStripGuide();
            LayeredResult mRestful=activity.sessionData;
            if (mRestful!=null){
                // Code type "0" maps to 1; any other value, including null, maps to 2.
                int mType= "0".equals(mRestful.getCodeType()) ? 1 : 2;
                BG1ControlWrapper.getInstance(activity).sendCommand(mRestful.getCode(), mType, 1);
            }
        }
    }

    @Override
    public void onDeviceConnectionStateChange(String mac, String type, int status, int info) {

        // Only BG1 events with status 2 are handled; every other type or status is ignored.
        if (!"BG1".equals(type) || status != 2) {
            return;
        }

        if (!activity.getScenarioManager().isFromRecords()) {// true表示从管理记录进入
            // Outside records, an absent or hidden error dialog means the user is offered a
            // reconnect and stays here. An open error dialog is closed and the screen falls
            // through to the main activity. Entry from records always goes straight to the main
            // activity.
            if (errorDialog == null || !errorDialog.isShowing()) {
                showReconnectDialog();
                return;
            } else {
                errorDialog.dismiss(); // 如果出错框是打开状态
            }
        }

        activity.openMainActivity();
    }

    @Override
    public void onDeviceNotify(String mac, String deviceModel, String action, String msg) {
        if (!"BG1".equals(deviceModel)) {
            return;
        }
        Log.d("BG1MeasureFragment", "onDeviceNotify() action = " + action + ", message = " + msg);

        // While a send-code error is shown, every later notification except a strip-in is dropped
        // until a strip-in clears it.
        if (errorShown && !"action_measure_strip_in_for_bg1".equals(action)) {
            return;
        }

        switch (action) {
            // A result of 0 does nothing. A nonzero result keeps the dialog in errorDialog so a
            // later strip-in can close it. Malformed JSON is ignored silently.
            case "action_sendcode_result_for_bg1":
                try {
                    JSONObject mJs = new JSONObject(msg);
                    int sendCodeResult = mJs.getInt("sendcode_result_for_bg1");
                    if (sendCodeResult != 0) {
                        errorDialog = showErrorDialogAndGet(getResString(R.string.bg1_send_code_error), sendCodeResult);
                        errorShown = true;
                    }
                } catch (JSONException e) {

                }
                break;
            case "action_measure_strip_in_for_bg1": // (检测开始)测试中
                // errorDialog is not nulled, so each later strip-in dismisses the same dialog
                // again.
                if (errorDialog != null) {
                    errorDialog.dismiss();
                    setErrorShowing(false);
                    errorShown = false;
                }
                showApplyBloodGuide();
                break;
            case "action_measure_get_blood_for_bg1": // (检测中)已滴血
                showBloodAppliedGuide();
                break;
            case "action_measure_strip_out_for_bg1": // 测试结束
                // Only the first strip-out after a records entry clears loading and marks the
                // presenter shown. Later ones take the ordinary path below.
                if (activity.getScenarioManager().isFromRecords() && !stripOutHandled) {
                    presenter.shownFlag.set(true);
                    presenter.loading.set(false);
                    this.showInsertStripGuide();
                    stripOutHandled = true;
                    break;
                }
                // The guide is not reset while an error dialog is on screen.
                if (!isErrorShowing()) {
                    this.showInsertStripGuide();
                }
                break;
            case "action_measure_result_for_bg1": // (检测中)测量结果返回
                presenter.dismissTestDialog();
                try {
                    JSONObject mJs = new JSONObject(msg);
                    int glucoseValue = mJs.getInt("measure_result_for_bg1");
                    // Returns straight after handing the value to the presenter. A parse failure
                    // falls to break with the test dialog already closed.
                    presenter.sendGlucoseValue(glucoseValue);
                    return;
                } catch (JSONException e) {

                }
                break;
            case "action_measure_error_for_bg1":
                presenter.dismissTestDialog();
                try {
                    JSONObject mJs = new JSONObject(msg);
                    // The parsed code picks a message in showError. Malformed JSON only prints a
                    // stack trace.
                    int errorNum = mJs.getInt("error_num_for_bg1");
                    showError(errorNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void saveViewState(ViewDataBinding binding) {
        super.saveViewState(binding);
        // The presenter is rebound after the base class saves state, and its battery display
        // refreshed, so the view keeps the same presenter instance.
        binding.setVariable(BindingIds.presenter, presenter);
        presenter.refreshBattery();
    }
}
