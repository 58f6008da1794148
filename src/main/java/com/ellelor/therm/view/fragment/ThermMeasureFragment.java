/*
 * Live measurement screen. Binding resolves the device MAC and unit, binds a ThermMeasureState and
 * asks the device for its battery level. Notifications for that MAC then drive the screen:
 * battery_btm toggles loadingState, and measure_btm either uploads the reading at once when
 * auto-upload is on or passes it to the scenario manager for display. Unlike the offline fragment,
 * callbacks here are filtered by MAC only, not by device type.
 */
package com.ellelor.therm.view.fragment;

import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ellelor.common.util.DateFormatUtils;
import com.ellelor.common.util.UnitFormatter;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.BtmControl;
import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.therm.model.ThermData;
import com.ellelor.therm.presenter.ThermMeasureState;
import com.ellelor.therm.view.activity.ThermActivity;
import com.ellelor.therm.view.presenter.ThermMeasureView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThermMeasureFragment extends BaseFragment {
    /**
     * Fallback MAC used when the activity supplies none; every callback compares against this
     * field.
     */
    private String deviceMac = "A1B2C3D4E5F6";
    private String unit;
    private ThermMeasureState measureState;

    public ThermMeasureFragment() {
        super(  R.layout.therm_measure_fragment_layout,
                R.layout.therm_measure_fragment_layout_phone_landscape,
                R.layout.therm_measure_fragment_layout,
                R.layout.therm_measure_fragment_layout);
    }

    @Override
    public void bindContent(ViewDataBinding viewDataBinding) {
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);
        setMenuAreaVisible(false);

        ThermActivity activity = (ThermActivity) getBaseActivity();


        String mac = activity.getDeviceMac();
        deviceMac = mac == null ? "A1B2C3D4E5F6" : mac;

        // A null unit label falls back to ℃, and the chosen unit is applied to every reading this
        // fragment receives.
        unit = activity.getUnit().getLabel() == null ? "℃" : activity.getUnit().getLabel();

        measureState = new ThermMeasureState(activity);

        viewDataBinding.setVariable(BindingIds.viewModel, measureState);

        // The state constructor starts loadingState as true; it is cleared here and set again only
        // when a battery reply reports 0.
        measureState.loadingState.set(false);


        BtmControl device = DeviceManager.getInstance().getDeviceByMac(deviceMac);

        if (device != null) {
            // The battery level arrives later as a battery_btm notification.
            device.readBattery();
        }

    }

    @Override
    public void onDeviceConnectionStateChange(String mac, String type, int status, int info) {
        super.onDeviceConnectionStateChange(mac, type, status, info);

        if (TextUtils.equals(deviceMac, mac)) {
            switch (status) {
                // Any disconnect of this MAC shows the reconnect dialog, whatever the device type.
                case 2://The device disconnect.
                    Log.i("ThermMeasureFragment", "The device disconnect");
                    showReconnectDialog();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDeviceNotify(String mac, String type, String action, String message) {
        super.onDeviceNotify(mac, type, action, message);

        // Guards the mac.equals call below.
        if (mac == null) {
            return;
        }

        if (mac.equals(deviceMac)) {
            switch (action){
                case "btm_callback":{
                    Log.i("ThermMeasureFragment", "message:   " + message);
                }break;

                case "measure_btm": {
                    Gson gson = new Gson();
                    // The message's snake_case keys map onto ThermData fields; unit is then
                    // overwritten with this fragment's unit.
                    ThermData data = gson.fromJson(message, ThermData.class);
                    data.setUnit(unit);

                    // With auto-upload on, the reading is sent as a one-record array stamped with
                    // the current time converted to GMT, and it is not shown on screen.
                    if (Boolean.parseBoolean(getBaseActivity().sessionData.getAutoUpload())) {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                        try {
                            jsonObject.put("temperature", UnitFormatter.formatTemperature(unit, data.getBtm_temperature()));
                            jsonObject.put("measured_at", DateFormatUtils.localToGmt(time));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        jsonArray.put(jsonObject);

                        getBaseActivity().sessionData.reportSuccess(getBaseActivity(), jsonArray);
                    } else {
                        ((ThermMeasureView) getBaseActivity().getScenarioManager()).showData(data);
                    }

                } break;

                case "battery_btm": {

                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        int ret = jsonObject.getInt("battery");

                        // A battery value of 0 sets loadingState to true and any other value
                        // clears it; a message without an int battery key throws and leaves the
                        // state unchanged.
                        if (ret == 0) {
                            measureState.loadingState.set(true);
                        } else {
                            measureState.loadingState.set(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }break;

                default:
                    break;
            }
        }


    }

    @Override
    public void saveViewState(ViewDataBinding viewDataBinding) {
        super.saveViewState(viewDataBinding);

        // Rebinds the existing measureState instead of creating a new one, so its current loading
        // flag carries over.
        viewDataBinding.setVariable(com.ellelor.resources.BindingIds.viewModel, measureState);
    }
}
