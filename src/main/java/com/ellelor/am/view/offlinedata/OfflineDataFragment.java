/*
 * Runs one offline sync with a device and shows its progress. bindContent reads the device session
 * from the host activity and builds the device controller. Depending on the scenario, it either
 * starts measurement at once or first asks the device for its user id, and a blocking progress
 * dialog stays up meanwhile. Device notifications then move the exchange on: a matching user id
 * starts measurement, user-info success triggers configure, and sync payloads go to the
 * OfflineDataManager bound into the layout. Real-time data finishes the sync and stops disconnects
 * from prompting a reconnect.
 */
package com.ellelor.am.view.offlinedata;

import android.app.ProgressDialog;
import android.databinding.ViewDataBinding;
import android.text.TextUtils;

import com.ellelor.am.device.AmDeviceController;
import com.ellelor.am.offline.OfflineDataManager;
import com.ellelor.am.view.activity.AMActivity;
import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DeviceType;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDataFragment extends BaseFragment {

    /**
     * Parses sync payloads and is exposed to the layout as offlineDataManager. saveViewState binds
     * it again.
     */
    private OfflineDataManager syncHandler;
    private AmDeviceController offlineManager;
    /**
     * True only in the OfflineData scenario, where the device's user id must match userId before
     * measurement starts.
     */
    private boolean fromOfflineData = false;
    /**
     * Parsed from the session in the OfflineData scenario; stays 0 in AddOfflineData.
     */
    private int userId = 0;
    /**
     * Starts as UNKNOWN and is set from the session model. Its sdkModel filters incoming device
     * events.
     */
    private DeviceType deviceType = DeviceType.UNKNOWN;
    private ProgressDialog progressDialog;
    /**
     * Read from the intent in bindContent. Every event handler compares the event's mac against
     * it.
     */
    private String mac = null;
    private LayeredResult device = null;
    /**
     * Set once real-time data arrives; after that, a disconnect no longer shows the reconnect
     * dialog.
     */
    private boolean realDataSynced = false;

    public OfflineDataFragment() {
        super(
                R.layout.am_offline_data_fragment_layout,
                R.layout.am_offline_data_fragment_layout,
                R.layout.am_offline_data_fragment_layout,
                R.layout.am_offline_data_fragment_layout);
    }

    @Override
    public void bindContent(ViewDataBinding binding) {
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        setActionBarTitleRes(R.string.app_name_am);
        final AMActivity activity = (AMActivity) getBaseActivity();

        syncHandler = new OfflineDataManager(activity);
        binding.setVariable(BindingIds.offlineDataManager, syncHandler);

        BaseActivity.Scenario scenario = activity.getScenario();
        // Everything below needs a session. Without one, no controller or dialog is created and
        // the title stays app_name_am.
        device = activity.sessionData;
        if (device != null) {
            // Only AM3S and AM4 change the title; other device types keep the app title.
            deviceType = DeviceType.fromCode(device.getDeviceModel());
            switch (deviceType) {
                case AM3S:
                    setActionBarTitleRes(R.string.action_bar_title_am3s);
                    activity.setTitle(R.string.action_bar_title_am3s);
                    break;
                case AM4:
                    setActionBarTitleRes(R.string.action_bar_title_am4);
                    activity.setTitle(R.string.action_bar_title_am4);
                    break;
            }
            mac = activity.getIntent().getStringExtra("intent_key_mac");
            offlineManager = new AmDeviceController(deviceType, mac);

            // AddOfflineData skips the user id check: any running session is stopped and
            // measurement starts at once with the profile values.
            if (scenario == BaseActivity.Scenario.AddOfflineData) {
                fromOfflineData = false;
                offlineManager.stop();
                offlineManager.startMeasurement(device.getAge(), device.getHeight(), device.getWeight(), device.getSex(), device.getUnit(), device.getSwim());
            } else if (scenario == BaseActivity.Scenario.OfflineData) {
                fromOfflineData = true;
                userId = Integer.parseInt(device.getUserId());
                offlineManager.requestUserId();
            }
            // Not cancelable, so only a sync result, mismatch, timeout or a missing device closes it.
            progressDialog = new ProgressDialog(getBaseActivity());
            progressDialog.setMessage(getResString(R.string.am_getting_offline_data));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The dialog is closed straight away when the controller has no device, so the screen
            // does not stay blocked.
            if (!offlineManager.hasDevice()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onDeviceConnectionStateChange(String mac, String type, int status, int info) {
        super.onDeviceConnectionStateChange(mac, type, status, info);
        if (TextUtils.equals(deviceType.sdkModel, type) && TextUtils.equals(mac, this.mac)) {
            // Status 2 prompts a reconnect only while real-time data is still pending; later drops
            // are ignored.
            if (status == 2 && !realDataSynced) {
                showReconnectDialog();
            }
        }
    }

    @Override
    public void onDeviceNotify(String mac, String type, String action, String message) {
        super.onDeviceNotify(mac, type, action, message);
        // Events from other devices or other models are ignored.
        if (TextUtils.equals(mac, this.mac) && TextUtils.equals(type, deviceType.sdkModel)) {
            switch (action) {
                case "userid_am": {
                    // Only read offline data when the device holds the expected user
                    if (fromOfflineData) {
                        // If the payload fails to parse, retUserId stays 0, which matches only
                        // when userId is also 0.
                        int retUserId = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            retUserId = jsonObject.getInt("userid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (retUserId == userId) {
                            if (device != null) {
                                offlineManager.stop();
                                offlineManager.startMeasurement(device.getAge(), device.getHeight(), device.getWeight(), device.getSex(), device.getUnit(), device.getSwim());
                            }
                        } else {
                            // On a mismatch, measurement is never started: the controller is
                            // started, the dialog closes and the mismatch error is shown.
                            offlineManager.start();
                            progressDialog.dismiss();
                            showErrorDialog(getResString(R.string.userid_mismatch), 1000);
                        }
                    }
                    break;
                }
                case "set_userinfo_success_am": {
                    // User info was accepted, so the next step is configure.
                    offlineManager.configure();
                    break;
                }
                case "sync_activity_data_am":
                case "sync_sleep_data_am":
                case "sync_stage_data_am":
                case "sync_real_data_am": {
                    // All four payload kinds go through the same handler before any finishing
                    // step.
                    syncHandler.handleSyncMessage(deviceType, action, message);
                    // Real-time data ends the sync
                    if (TextUtils.equals(action, "sync_real_data_am")) {
                        // Set before dismissing so that a disconnect right after does not bring up
                        // the reconnect dialog.
                        realDataSynced = true;
                        progressDialog.dismiss();
                        offlineManager.start();
                    }
                    break;
                }
                case "action_communication_timeout": {
                    // A timeout closes the dialog without setting realDataSynced, so a later
                    // disconnect still prompts a reconnect.
                    progressDialog.dismiss();
                    showTimeoutError();
                    break;
                }
            }
        }
    }

    @Override
    public void saveViewState(ViewDataBinding binding) {
        super.saveViewState(binding);

        // Binds syncHandler again so the saved view state still points at the manager holding this
        // sync's data.
        binding.setVariable(BindingIds.offlineDataManager, syncHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // progressDialog stays null when there was no session, hence the null check. Dismissing it
        // here keeps it from outliving the view.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
