/*
 * Runs online ECG measurement for the device whose MAC the hosting ECGActivity received.
 * bindContent looks up the device control, sets its time and asks for the battery level. The
 * battery reply fills the presenter's status and progress and starts online measurement, after
 * which each data packet is parsed with Gson and passed to the presenter. An electrode status of 1
 * opens a non-cancelable prompt, and a status 2 connection change for this MAC replaces the prompt
 * with a reconnect dialog.
 */
package com.ellelor.ecg.view.fragment;

import android.app.AlertDialog;
import android.databinding.ViewDataBinding;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.common.util.DisplayUtils;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.Ecg3Control;
import com.ellelor.ecg.model.ECGMeasureData;
import com.ellelor.ecg.ui.ECGMeasurePresenter;
import com.ellelor.ecg.view.activity.ECGActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测量界面
 */

public class MeasureFragment extends BaseFragment {
    /**
     * Six layout variants go to the base fragment, which picks one; the phone-landscape and tablet
     * layouts each appear twice in the list.
     */
    public MeasureFragment() {
        super(R.layout.ecg_measure_fragment_layout,
                R.layout.ecg_measure_fragment_layout_phone_landscape,
                R.layout.ecg_measure_fragment_tablet_layout,
                R.layout.ecg_measure_fragment_tablet_layout,
                R.layout.ecg_measure_fragment_layout_phone_landscape,
                R.layout.ecg_measure_fragment_tablet_layout_landscape_small);
    }

    private ECGMeasurePresenter controller;
    private ECGActivity activity;
    /**
     * True means the next electrode status of 1 opens the prompt. It is cleared when the prompt
     * opens and set again by each online data packet, so the prompt opens at most once between
     * packets.
     */
    private boolean electrodeCheckPending = true;

    private AlertDialog promptDialog;
    private View promptView;

    private String macAddress;
    private Ecg3Control ecgDevice;

    @Override
    public void bindContent(ViewDataBinding dataBinding) {
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        setActionBarTitleRes(R.string.app_name_ecg);

        activity = (ECGActivity) getActivity();
        // The progress indicator is hidden only on a phone held in landscape, and saveViewState
        // repeats this same rule.
        activity.setProgressVisible(DisplayUtils.isTablet(activity) || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);

        controller = new ECGMeasurePresenter(activity, getContentLayout());
        dataBinding.setVariable(BindingIds.viewModel, controller);

        macAddress = activity.getMac();
        // When no control exists for this MAC, the time is not set, the battery is never read, and
        // so measurement never starts.
        ecgDevice = DeviceManager.getInstance().getEcg3Control(macAddress);
        if (ecgDevice != null) {
            ecgDevice.setTime();
            // The battery reply in onDeviceNotify is what starts online measurement, so this call
            // drives the rest of the flow.
            ecgDevice.readBattery();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        promptView = View.inflate(activity, R.layout.ecg_prompt_dialog_layout, null);
        promptView.findViewById(R.id.ecg_prompt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
        builder.setView(promptView);
        // Because the dialog is not cancelable, it closes only through the OK button or through
        // code in this fragment.
        builder.setCancelable(false);
        promptDialog = builder.create();
    }

    @Override
    public void onDeviceConnectionStateChange(String mac, String type, int status, int info) {
        super.onDeviceConnectionStateChange(mac, type, status, info);
        if (TextUtils.equals(macAddress, mac) && "ECG3".equals(type)) {
            // On status 2 the prompt is closed first, so that only the reconnect dialog remains on
            // screen.
            if (status == 2) {
                promptDialog.dismiss();
                showReconnectDialog();
            }
        }
    }

    @Override
    public void onDeviceNotify(String mac, String type, String action, String message) {
        super.onDeviceNotify(mac, type, action, message);
        if (TextUtils.equals(macAddress, mac) && "ECG3".equals(type)) {
            switch (action) {
                case "action_get_battery":
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        if (jsonObject.has("battery")) {
                            // The presenter is updated only when the reply holds a battery key;
                            // for example, a battery of 80 sets the status text to "80" and the
                            // progress to 80.
                            controller.isLoading.set(true);
                            int battery = jsonObject.getInt("battery");
                            controller.statusText.set(String.valueOf(battery));
                            controller.progress.set(battery);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This step sits outside the try block, so measurement starts on every battery
                    // reply, even one that fails to parse or lacks the key.
                    ecgDevice.startOnlineMeasurement();
                    break;
                case "action_electrode_status":
                    // While a prompt is pending (the flag is cleared), later electrode reports are
                    // dropped until a data packet arrives.
                    if (!electrodeCheckPending) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        if (jsonObject.has("status") && 0x01 == jsonObject.getInt("status")) {
                            electrodeCheckPending = false;
                            promptDialog.show();
                            controller.heartRateText.set("--");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "action_sync_online_data":
                    if (promptDialog.isShowing()) {
                        promptDialog.dismiss();
                    }
                    // Each data packet rearms the electrode check and closes any open prompt.
                    electrodeCheckPending = true;

                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // The JSON message maps straight onto ECGMeasureData fields, so the field
                    // names must match the device's JSON keys.
                    ECGMeasureData data = gson.fromJson(message, ECGMeasureData.class);
                    controller.onDataReceived(data);
                    break;
            }
        }
    }

    @Override
    public void saveViewState(ViewDataBinding dataBinding) {
        super.saveViewState(dataBinding);
        // The same presenter is rebound to the binding passed in and the wave height is
        // recomputed, so the measurement state carries over.
        controller.adjustWaveViewHeight();
        dataBinding.setVariable(BindingIds.viewModel, controller);
        activity.setProgressVisible(DisplayUtils.isTablet(activity) || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The prompt is closed before the presenter is stopped.
        if (promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        controller.stop();
    }
}
