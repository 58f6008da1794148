/*
 * Drives a live blood-pressure measurement: bindContent binds a BPMeasurePresenter to the layout,
 * and onDeviceNotify turns each device event into presenter updates for cuff angle, pressure and
 * pulse wave, battery and measuring state. A final result is either reported straight through the
 * session data when auto-upload is on, or put in a Bundle and handed to the step flow for the
 * result screen. Device errors reset measuring and open an error dialog whose buttons report
 * failure or retry. The same presenter is rebound when the view is rebuilt.
 */
package com.ellelor.bp.view.fragment;

import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.bp.adapter.BPMeasurePresenter;
import com.ellelor.bp.model.BpLiveData;
import com.ellelor.bp.model.BpResultData;
import com.ellelor.bp.view.BPPressureView;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DateFormatUtils;
import com.ellelor.common.util.ResultCombiner;
import com.ellelor.common.util.UnitFormatter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.common.view.widget.CommonDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BpMeasureFragment extends BaseFragment {

    private BPMeasurePresenter presenter;

    /**
     * The second layout slot holds the phone-landscape variant; the other three use the default
     * layout.
     */
    public BpMeasureFragment() {
        super(R.layout.bp_measure_fragment_layout,
                R.layout.bp_measure_fragment_layout_phone_landscape,
                R.layout.bp_measure_fragment_layout,
                R.layout.bp_measure_fragment_layout
        );
    }

    @Override
    public void bindContent(ViewDataBinding savedInstanceState) {

        setActionBarTitleRes(R.string.bloodPressure);
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        setMenuAreaVisible(false);

        // The presenter is kept in a field so later device events and saveViewState use this same
        // instance.
        presenter = new BPMeasurePresenter(getBaseActivity(), getContentLayout());
        BPPressureView bpPressureView = (BPPressureView) findView(R.id.bpPressureView);
        // The gauge is looked up by id and may be null, so its unit label is set only when it is
        // found.
        if (bpPressureView != null) {
            bpPressureView.setUnit(getBaseActivity().getUnit().getLabel());
        }
        savedInstanceState.setVariable(BindingIds.presenterId, presenter);
    }

    @Override
    public void onDeviceConnectionStateChange(String mac, String type, int status, int info) {
        super.onDeviceConnectionStateChange(mac, type, status, info);

        // Only the device this activity was opened for, matched by the intent MAC, counts; status
        // 2 is the code that also prompts a reconnect in the offline fragments.
        if (TextUtils.equals(mac, getActivity().getIntent().getStringExtra("intent_key_mac"))) {
            if (status == 2) {
                showReconnectDialog();
            }
        }
    }

    @Override
    public void onDeviceNotify(String mac, String type, String action, String message) {
        super.onDeviceNotify(mac, type, action, message);

        // Actions not listed here are ignored without logging.
        switch (action) {
            case "angle_bp":
                try {
                    // The angle message carries the arm and the angle; malformed JSON is only
                    // printed and the presenter is left unchanged.
                    JSONObject angleJSON = new JSONObject(message);
                    int whichArm = angleJSON.getInt("which_arm");
                    int angle = angleJSON.getInt("value");
                    presenter.onAngleChanged(whichArm, angle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "zoreing_bp":
                // "zoreing_bp" shows the pressure display and "zoreover_bp" hides it again.
                presenter.setPressureVisible(true);
                break;
            case "zoreover_bp":
                presenter.setPressureVisible(false);
                break;
            case "online_pressure_bp":
                BpLiveData pressureData = new Gson().fromJson(message, BpLiveData.class);
                presenter.updatePressure(pressureData);
                break;
            case "online_pulsewave_bp":
                try {
                    JSONObject obj = new JSONObject(message);
                    // The wave arrives as a string such as "[12,15,20]"; stripping the brackets
                    // and splitting on commas yields "12", "15" and "20", which go into a real
                    // JSON array so Gson can read the field as an array. An empty "[]" gives one
                    // empty-string element.
                    String strpw = obj.getString("wave");
                    strpw = strpw.replace("[", "").replace("]", "");
                    String[] strs = strpw.split(",");
                    JSONArray sysJSONArray = new JSONArray();
                    for (String str: strs) {
                        sysJSONArray.put(str);
                    }
                    obj.put("wave", sysJSONArray);
                    pressureData = new Gson().fromJson(obj.toString(), BpLiveData.class);
                    presenter.updatePressure(pressureData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // A stop hides the pressure display and ends measuring, while an interruption hides it
            // and calls startMeasuring again.
            case "stop":
                presenter.setPressureVisible(false);
                presenter.finishMeasuring();
                break;
            case "interrupted_bp":
                presenter.setPressureVisible(false);
                presenter.startMeasuring();
                break;
            case "online_result_bp":
                BpResultData data = new Gson().fromJson(message, BpResultData.class);

                // Boolean.parseBoolean is true only for "true" in any letter case, so a null or
                // any other auto-upload value takes the Bundle path.
                if (Boolean.parseBoolean(getBaseActivity().sessionData.getAutoUpload())) {
                    JSONArray sampleArray = new JSONArray();
                    JSONObject sampleJson = new JSONObject();
                    // The timestamp is the phone's local time when the result arrives, converted
                    // to GMT, not a time sent by the device.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String current = format.format(new Date());
                    try {
                        // Pressures are formatted in the activity's current unit, while heart rate
                        // and arrhythmia are sent as received.
                        sampleJson.put("systolic", UnitFormatter.formatPressure(getBaseActivity().getUnit().getLabel(), data.getSys()));
                        sampleJson.put("diastolic", UnitFormatter.formatPressure(getBaseActivity().getUnit().getLabel(), data.getDia()));
                        sampleJson.put("heart_rate", data.getHeartRate());
                        sampleJson.put("arrhythmia", data.getArrhythmia());
                        sampleJson.put("measured_at", DateFormatUtils.localToGmt(current));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sampleArray.put(sampleJson);
                    // A one-element array is reported as a success through the session data, and
                    // this branch does not advance to the result step.
                    getBaseActivity().sessionData.reportSuccess(getBaseActivity(), sampleArray);
                } else {
                    // The keys must match those BpResultFragment reads from its arguments: sys,
                    // dia, heartRate, arrhythmia, hsd and dataID.
                    Bundle bundle = new Bundle();
                    bundle.putInt("sys", data.getSys());
                    bundle.putInt("dia", data.getDia());
                    bundle.putInt("heartRate", data.getHeartRate());
                    bundle.putBoolean("arrhythmia", data.getArrhythmia());
                    bundle.putBoolean("hsd", data.getHsd());
                    bundle.putString("dataID", data.getDataID());
                    // The activity's step flow takes the Bundle on to the next step.
                    getBaseActivity().getScenarioManager().advance(bundle);
                }
                break;
            case "battery_bp":
                try {
                    JSONObject batteryJSON = new JSONObject(message);
                    // A message without a numeric battery field is only printed.
                    int battery = batteryJSON.getInt("battery");

                    Log.w("ACTION_BATTERY_BP", "battery = " + battery);

                    presenter.updateBattery(battery);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "error_bp":
                // Measuring is reset before the error code is parsed, so it happens even when the
                // message is malformed.
                presenter.startMeasuring();

                try {
                    final int errorCode = new JSONObject(message).getInt("error");
                    String errorMsg = getErrorMessage(errorCode);

                    // Code 13 gets its own dialog through showErrorDialog; every other code uses
                    // the two-button dialog below.
                    if (errorCode == 13) {
                        showErrorDialog(errorMsg, errorCode);
                    } else {

                        // The flag stays set until the positive button clears it.
                        setErrorShowing(true);

                        showDialog(
                                getResString(R.string.common_error),
                                errorMsg,
                                getResString(R.string.common_ok),
                                getResString(R.string.common_retry),

                                /* Negative Button Callback */
                                new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View view) {
                                        // Reports a failure whose status joins the model and code,
                                        // e.g. model "BP5" with code 3 gives "ERROR-BP5-3";
                                        // without session data nothing is reported.
                                        BaseActivity baseActivity = getBaseActivity();
                                        LayeredResult sessionData = baseActivity.sessionData;
                                        if (sessionData != null) {
                                            String status = "ERROR-" + sessionData.getDeviceModel() + "-" + errorCode;
                                            sessionData.reportStatusDefault(baseActivity, ResultCombiner.ResultState.Fail, status);
                                        }
                                    }
                                },

                                /* Positive Button Callback */
                                new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View view) {
                                        setErrorShowing(false);

                                        // When the host's menu is disabled, for example because
                                        // the device control is gone, the app returns to the main
                                        // activity; a null host falls to the else branch and
                                        // refreshes the presenter.
                                        BaseActivity activity = getBaseActivity();
                                        if (activity != null && !activity.isMenuEnabled()) {
                                            activity.openMainActivity();
                                        } else {
                                            presenter.refreshState();
                                        }

                                    }
                                },
                                false, false
                        );

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Codes 0 to 13, 15 to 17, 400 and 401 each map to their own message; any other code, 14
     * included, gets the unknown-error message.
     */
    private String getErrorMessage(int errorCode) {
        int stringID;

        switch (errorCode) {
            case 0:
                stringID = R.string.error_0;
                break;
            case 1:
                stringID = R.string.error_1;
                break;
            case 2:
                stringID = R.string.error_2;
                break;
            case 3:
                stringID = R.string.error_3;
                break;
            case 4:
                stringID = R.string.error_4;
                break;
            case 5:
                stringID = R.string.error_5;
                break;
            case 6:
                stringID = R.string.error_6;
                break;
            case 7:
                stringID = R.string.error_7;
                break;
            case 8:
                stringID = R.string.error_8;
                break;
            case 9:
                stringID = R.string.error_9;
                break;
            case 10:
                stringID = R.string.error_10;
                break;
            case 11:
                stringID = R.string.error_11;
                break;
            case 12:
                stringID = R.string.error_12;
                break;
            case 13:
                stringID = R.string.error_13;
                break;
            case 15:
                stringID = R.string.error_15;
                break;
            case 16:
                stringID = R.string.error_16;
                break;
            case 17:
                stringID = R.string.error_17;
                break;
            case 400:
                stringID = R.string.error_400;
                break;
            case 401:
                stringID = R.string.error_401;
                break;
            default:
                stringID = R.string.error_unKnow;
                break;

        }

        return getString(stringID);
    }

    /**
     * Rebinds the existing presenter to the new binding and redraws it, so a rebuilt view keeps
     * the current measurement state instead of starting a new presenter.
     */
    @Override
    public void saveViewState(ViewDataBinding savedInstanceState) {
        super.saveViewState(savedInstanceState);
        savedInstanceState.setVariable(BindingIds.presenterId, presenter);
        presenter.refreshDisplay();
    }

}
