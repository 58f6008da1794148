/*
 * Runs the connect stage for a Bluetooth health device named in the caller's session data.
 * bindContent copies the session values into fields, prepares the view model and failure dialog,
 * and registers a Bluetooth on/off receiver. onReconnect, the link button and the Bluetooth-on
 * broadcast then start an attempt. That attempt either opens the device screen at once for an
 * address DeviceManager already lists, calls connect() directly, or shows a connecting status and
 * waits for discovery. onDeviceFound turns a matching scan into connect(), which starts a
 * 40-second failure timer. onDeviceConnectionStateChange then opens the device activity or shows
 * the reusable failure dialog, and the connecting flag keeps a second attempt from starting while
 * one is active.
 */
package com.ellelor.layered.view.fragment;

import android.databinding.ViewDataBinding;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;
import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DeviceType;
import com.ellelor.common.util.ResultCombiner;
import com.ellelor.common.util.SdkInitializer;
import com.ellelor.common.view.MyApplication;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.common.view.widget.CommonDialog;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.measure.BtmControl;
import com.ellelor.layered.connect.TimeoutTimer;
import com.ellelor.layered.model.Bp5ViewModel;
import com.ellelor.layered.view.activity.MainActivity;

import java.util.List;

public class ConnectFragment extends BaseFragment implements View.OnClickListener
{
    // External
    private String mac = null;
    /**
     * Set in bindContent for the AddMeasure, AddOfflineData and AddOfflineDataMeasure scenarios.
     * It makes onReconnect call connect() directly instead of waiting for discovery.
     */
    private boolean fromMeasure = false;
    /**
     * Measurement unit from the session; it picks the thermometer scale in connect() and is
     * forwarded to the device screen.
     */
    private String unit = null;
    /**
     * Raw model code from the session; while it is null, neither onReconnect nor the link button
     * starts an attempt.
     */
    private String model = null;
    /**
     * Command from the session, only forwarded as an extra to the device screen.
     */
    private String command = null;
    /**
     * Resolved from model in bindContent; its title feeds the status and dialog texts, sdkModel
     * feeds the SDK calls, and featureFlag is the argument to retryDelayer.start.
     */
    private DeviceType device = DeviceType.UNKNOWN;
    /**
     * Becomes true when an attempt starts (onReconnect, link confirm, Bluetooth-on broadcast) and
     * is cleared only when Bluetooth turns off, so a second start is blocked until then.
     */
    private boolean connecting = false;
    /**
     * code and codeType come from the session and are only passed on as extras.
     */
    private String code = null;
    private String codeType = null;

    // Intermediate
    private CountDownTimer timer;
    /**
     * Timeout for the discovery wait started by showConnecting: if no matching device is found
     * before it expires, the failure dialog appears. onDeviceFound and the Bluetooth-off branch
     * stop it.
     */
    private TimeoutTimer retryDelayer = new TimeoutTimer(2, new TimeoutTimer.TimeoutListener()
    {
        @Override
        public void onTimeout()
        {
            showConnectFailed();
        }
    });

    // UI Binding
    private Bp5ViewModel view = new Bp5ViewModel(this);
    /**
     * Created once in bindContent and reused for every failure; openDeviceActivity dismisses it
     * before leaving.
     */
    private CommonDialog failureDialog;
    private int state = 0;
    /**
     * Registered at the end of bindContent and unregistered in onDestroy.
     */
    private BroadcastReceiver stateReceiver;

    public ConnectFragment()
    {
        super(R.layout.main_fragment_layout,
                R.layout.main_fragment_layout_phone_landscape,
                R.layout.main_tablet_fragment_layout,
                R.layout.main_tablet_fragment_layout,
                R.layout.main_fragment_layout_phone_landscape_small,
                R.layout.main_tablet_fragment_layout_landscape_small);
    }

    /**
     * Unlike connect(), this makes no SDK connect call. It only shows the connecting text and
     * starts retryDelayer, so progress depends on onDeviceFound reporting the device before the
     * delayer times out into showConnectFailed.
     */
    private void showConnecting()
    {
        // Show connecting
        view.setConnected(true);
        view.statusText.set(getFormattedString(R.string.common_connecting_device, device.title));
        view.macAddress.set(mac);
        retryDelayer.start(device.featureFlag);
    }

    /**
     * Maps the SDK type string to one of MainActivity's device screens and forwards every session
     * value as an extra. It then finishes the current activity so Back from the device screen does
     * not return to this connect screen. A type with no case leaves intent null, and nothing
     * opens.
     */
    private void openDeviceActivity(String mac1, String type)
    {
        if (timer != null)
        {
            // Cancel first so the 40-second timer cannot fire showConnectFailed after the handoff.
            timer.cancel();
        }
        Intent intent = null;
        MainActivity activity = (MainActivity) getBaseActivity();
        if (activity != null)
        {
            switch (type)
            {
                case "KN-550BT":
                case "BP5":
                case "BP7":
                case "BP7S":
                case "BP3L":
                    intent = new Intent(activity, activity.getBpActivity());
                    break;
                case "BG5":
                case "BG5S":
                    intent = new Intent(activity, activity.getBgActivity());
                    break;
                case "HS2":
                case "HS4S":
                case "HS4":
                    intent = new Intent(activity, activity.getHsActivity());
                    break;
                case "FDIR-V3":
                    intent = new Intent(activity, activity.getThermActivity());
                    break;
                case "AM3S":
                case "AM4":
                    intent = new Intent(activity, activity.getAmActivity());
                    break;
                case "ECG3":
                    intent = new Intent(activity, activity.getEcgActivity());
                    break;
                case "PO3":
                    intent = new Intent(activity, activity.getPoActivity());
                    break;
                default:
                    break;
            }
            if (intent != null)
            {
                if (failureDialog != null)
                {
                    failureDialog.dismiss();
                }
                // Carries the launching intent's data URI over to the device screen.
                intent.setData(activity.getIntent().getData());
                intent.putExtra("intent_key_mac", mac1);
                intent.putExtra("intent_key_type", type);
                intent.putExtra("intent_key_unit", unit);
                intent.putExtra("intent_key_cmd", command);
                intent.putExtra("intent_key_code", code);
                intent.putExtra("intent_key_code_type", codeType);
                // The session object travels along so the device screen can report the outcome to
                // the caller.
                intent.putExtra("intent_key_result", activity.sessionData);
                startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                activity.finish();
            }
        }
        else
        {
            Log.e("ConnectFragment", "onDeviceConnectionStateChange(), getActivity() is null.");
        }
    }

    /**
     * Picks DeviceManager's address list for the type and returns the first entry that contains
     * mac. Types without a case, such as FDIR-V3 or AM4, always return null, as does a type with
     * no matching entry.
     */
    private String findDeviceMac(String mac, String type)
    {
        List<String> addrs = null;
        DeviceManager dm = DeviceManager.getInstance();

        switch (type)
        {
            case "KN-550BT":
                addrs = dm.getKn550btDevices();
                break;
            case "BP7S":
                addrs = dm.getBp7sDevices();
                break;
            case "BP5":
                addrs = dm.getBp5Devices();
                break;
            case "BP5S":
                addrs = dm.getBp5sDevices();
                break;
            case "BP3L":
                addrs = dm.getBp3lDevices();
                break;
            case "BG5":
                addrs = dm.getBg5Devices();
                break;
            case "HS2":
                addrs = dm.getHs2Devices();
                break;
            case "HS4S":
                addrs = dm.getHs4sDevices();
                break;
            case "HS4":
                addrs = dm.getHs4Devices();
                break;
            case "PO3":
                addrs = dm.getPo3Devices();
                break;
            default:
                break;
        }

        if (addrs != null)
        {
            for (String tmp : addrs)
            {
                // A substring test, so a shorter MAC from the caller still matches: "38001122"
                // matches "A4C138001122", and the full address is returned.
                if (tmp != null && tmp.contains(mac))
                {
                    return tmp;
                }
            }
        }

        return null;
    }

    /**
     * Common end of every failure path (40-second timer, retryDelayer timeout, connection events 2
     * and 3). It stops the timer, marks the view disconnected and shows the dialog, whose Retry
     * restarts showConnecting and whose Cancel reports a Cancel state through sessionData.
     */
    private void showConnectFailed()
    {
        final BaseActivity activity = getBaseActivity();
        if (activity == null)
        {
            return;
        }

        if (timer != null)
        {
            timer.cancel();
        }

        // Only show the failure dialog while this fragment is active.
        if (!isResumed() && this != activity.getScenarioManager().getCurrentFragment())
        {
            return;
        }

        view.setConnected(false);
        // Posted to the UI thread because this method is reached from timer and device callbacks,
        // not only from UI events.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                failureDialog.setCancelable(false);
                failureDialog.setTitle(getFormattedString(R.string.common_connect_device_failed, device.title));
                failureDialog.setMessage(mac);
                // failureDialog is reused, so old buttons are cleared before new listeners are attached.
                failureDialog.hideButtons();
                failureDialog.setLeftButton(R.string.common_retry, new CommonDialog.ButtonClickListener()
                {
                    @Override
                    public void onClick(CommonDialog dialog, View v)
                    {
                        showConnecting();
                    }
                });
                failureDialog.setRightButton(R.string.common_cancel, new CommonDialog.ButtonClickListener()
                {
                    @Override
                    public void onClick(CommonDialog dialog, View v)
                    {
                        LayeredResult result = activity.sessionData;
                        if (result != null)
                        {
                            result.reportStatus(activity, ResultCombiner.ResultState.Cancel, "User cancel connect.", false);
                        }
                    }
                });

                failureDialog.setCanceledOnTouchOutside(false);
                failureDialog.show();
            }
        });
    }

    /**
     * Starts a real SDK connection to mac and arms a 40 s timer (40 * 1000 = 40000 ms, 1 s ticks).
     * onTick does nothing; only onFinish matters and reports failure unless openDeviceActivity or
     * showConnectFailed cancels the timer first.
     */
    private void connect()
    {
        Log.d("ConnectFragment", "connect()");
        // Show connecting
        view.setConnected(true);
        view.statusText.set(getFormattedString(R.string.common_connecting_device, device.title));
        view.macAddress.set(mac);

        // The FDIR-V3 thermometer needs extra option bytes. Unit F selects OPTION_TWO as the scale
        // and any other unit selects OPTION_ONE.
        if ("FDIR-V3".equals(device.sdkModel))
        {
            byte scale = (BaseActivity.MeasureUnit.fromString(unit) == BaseActivity.MeasureUnit.ThermometerUnitF) ? BtmControl.OPTION_TWO : BtmControl.OPTION_ONE;
            DeviceManager.getInstance().connect("", mac, device.sdkModel, scale, BtmControl.OPTION_THREE.byteValue(), BtmControl.OPTION_SIX.byteValue(), 0, 1, 0);
        }
        else
        {
            DeviceManager.getInstance().connect("", mac, device.sdkModel);
        }

        timer = new CountDownTimer(40 * 1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            @Override
            public void onFinish()
            {
                showConnectFailed();
            }
        };
        timer.start();
    }

    @Override
    public void bindContent(ViewDataBinding binding)
    {
        // Back stays disabled for the whole connect stage, and the cancel path of the failure
        // dialog is the way out.
        getBaseActivity().setBackEnabled(false);      // Disable back in connect stage.

        // Bind view model
        binding.setVariable(BindingIds.VIEW_MODEL, view);
        view.setConnected(false);
        view.icon.set(getResources().getDrawable(R.drawable.ihealth_logo));
        view.isBusy.set(false);
        // If the activity is null, failureDialog stays null and the registerReceiver call below throws.
        final MainActivity activity = (MainActivity) getBaseActivity();
        if (activity != null)
        {
            failureDialog = new CommonDialog(activity);
            view.versionText.set(((MyApplication) activity.getApplication()).appVersion);
            LayeredResult result = activity.sessionData;
            // This mac may be a partial address; onDeviceFound later replaces it with the full
            // scanned one.
            mac = result.getMac();
            command = result.getCmd();
            unit = result.getUnit();
            model = result.getDeviceModel();
            device = DeviceType.fromCode(model);
            BaseActivity.CallerApp callerApp = BaseActivity.CallerApp.fromPackage(result.getAppId());
            view.icon.set(getResources().getDrawable(callerApp.getLogoRes()));
            // The sandbox flag of the calling app drives isBusy here.
            view.isBusy.set(callerApp.isSandbox());

            code = result.getCode();
            codeType = result.getCodeType();

            // Judge if launched from add measure
            BaseActivity.Scenario scenario = activity.getScenario();
            if (scenario == BaseActivity.Scenario.AddMeasure || scenario == BaseActivity.Scenario.AddOfflineData ||
                    scenario == BaseActivity.Scenario.AddOfflineDataMeasure)
            {
                fromMeasure = true;
            }
        }

        // Handles only two complete transitions. TURNING_OFF→OFF stops the discovery wait, shows
        // the Bluetooth-off text and clears connecting. TURNING_ON→ON re-initializes the SDK and
        // starts the connecting flow, but only when no attempt is active.
        stateReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
                {
                    // The -1 defaults match neither branch, so broadcasts missing these extras are
                    // ignored.
                    int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

                    if (previousState == BluetoothAdapter.STATE_TURNING_OFF && state == BluetoothAdapter.STATE_OFF)
                    {
                        // Bluetooth turned off
                        retryDelayer.stop();
                        view.setConnected(true);
                        view.setBusy(false);
                        view.statusText.set(getResString(R.string.common_bluetooth_off));
                        connecting = false;
                    }
                    else if (previousState == BluetoothAdapter.STATE_TURNING_ON && state == BluetoothAdapter.STATE_ON)
                    {
                        if (!connecting)
                        {
                            // Bluetooth turned on
                            SdkInitializer.getInstance().init(getActivity().getApplicationContext());
                            showConnecting();
                            view.setConnected(true);
                            view.setBusy(true);
                            connecting = true;
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        activity.registerReceiver(stateReceiver, filter);
    }

    /**
     * Ignores empty addresses and addresses that do not contain the stored mac.
     */
    @Override
    public void onDeviceFound(String mac2, String type, int error)
    {
        super.onDeviceFound(mac2, type, error);

        if (TextUtils.isEmpty(mac2) || !mac2.contains(mac))
        {
            return;
        }

        retryDelayer.stop();
        // Keeps the full scanned address so the exact TextUtils.equals check in
        // onDeviceConnectionStateChange matches later events for this device.
        mac = mac2;
        connect();
    }

    @Override
    public void onDeviceConnectionStateChange(String mac2, String type, int event, int error)
    {
        super.onDeviceConnectionStateChange(mac2, type, event, error);

        // Exact comparison, so events for other devices are dropped.
        if (TextUtils.equals(mac, mac2))
        {
            switch (event)
            {
                // Event 1 opens the device screen; events 2 and 3 go to the failure dialog; any
                // other event is ignored.
                case 1:
                    openDeviceActivity(mac2, type);
                    break;
                case 2:
                case 3:
                    showConnectFailed();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void saveViewState(ViewDataBinding binding)
    {
        super.saveViewState(binding);
        // Rebinds the same view model object to the new binding so the status text and flags carry
        // over.
        binding.setVariable(BindingIds.VIEW_MODEL, view);
    }

    /**
     * Starts an attempt when the fragment resumes, but only if none is active and a model is
     * known. With Bluetooth off it just shows the Bluetooth-off text and leaves connecting false,
     * so the on-broadcast or link button can start it later.
     */
    @Override
    public void onReconnect()
    {
        super.onReconnect();
        if (!connecting && model != null)
        {
            if (isBluetoothEnabled())
            {
                SdkInitializer.getInstance().init(getActivity().getApplicationContext());
                view.setConnected(true);
                view.setBusy(true);
                connecting = true;
                // If DeviceManager already lists the address, no connect call is made and the
                // device screen opens at once.
                String tmp = findDeviceMac(mac, device.sdkModel);
                if (tmp != null)
                {
                    openDeviceActivity(tmp, device.sdkModel);
                }
                else if (fromMeasure)
                {
                    connect();
                }
                else
                {
                    showConnecting();
                }
            }
            else
            {
                view.setConnected(true);
                view.setBusy(false);
                view.statusText.set(getResString(R.string.common_bluetooth_off));
            }
        }
    }

    @Override
    protected String[] getRequiredPermissions()
    {
        return new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"};
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.app_main_link)
        {
            // Asks for Bluetooth to be enabled, and on confirmation runs the same start sequence
            // as the Bluetooth-on branch of stateReceiver.
            requestBluetoothEnable(new BluetoothEnableCallback()
            {
                @Override
                public void onConfirm()
                {
                    if (!connecting && model != null)
                    {
                        SdkInitializer.getInstance().init(getActivity().getApplicationContext());
                        showConnecting();
                        view.setConnected(true);
                        view.setBusy(true);
                        connecting = true;
                    }
                }

                @Override
                public void onCancel()
                {

                }
            });
        }
        else if (id == R.id.app_main_back)
        {
            // Returns one step in the scenario flow.
            getBaseActivity().getScenarioManager().goBack(1);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in bindContent.
        if (stateReceiver != null)
        {
            getActivity().unregisterReceiver(stateReceiver);
        }
    }
}
