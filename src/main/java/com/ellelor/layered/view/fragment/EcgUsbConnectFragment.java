/*
 * Connects an ECG device over USB, always through the fixed address string "000000000000" and SDK
 * type "ECGUSB". onReconnect initializes the SDK and, if DeviceManager already holds an ECG
 * control for that address, asks it for IDPS. Otherwise an "ECGUSB" discovery in onDeviceFound
 * triggers connectUsb, which starts a 40-second failure timer. A connection status of 1 requests
 * IDPS, and any other status shows the failure dialog. An IDPS notification that carries a
 * serialnumber cancels the timer and hands off to MainActivity's ECG screen.
 */
package com.ellelor.layered.view.fragment;

import android.databinding.ViewDataBinding;
import android.content.Intent;
import android.os.CountDownTimer;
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
import com.ellelor.communication.measure.Ecg3UsbControl;
import com.ellelor.layered.connect.TimeoutTimer;
import com.ellelor.layered.model.VersionItemViewModel;
import com.ellelor.layered.view.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class EcgUsbConnectFragment extends BaseFragment implements View.OnClickListener
{
    private VersionItemViewModel view = new VersionItemViewModel(this);
    private CommonDialog failureDialog;
    private CountDownTimer timer;
    /**
     * Its timeout listener is empty, so expiry does nothing. The delayer only matters by being
     * started here and stopped in onDeviceFound.
     */
    private TimeoutTimer retryDelayer = new TimeoutTimer(0, new TimeoutTimer.TimeoutListener()
    {
        @Override
        public void onTimeout()
        {

        }
    });

    /**
     * Session MAC, used only as the subtitle and the failure-dialog message; connecting always
     * uses the fixed address.
     */
    private String mac = null;
    /**
     * Set once in onReconnect and never cleared in this class, so later onReconnect calls do
     * nothing.
     */
    private boolean connecting = false;

    public EcgUsbConnectFragment()
    {
        super(R.layout.ecg_usb_connect_fragment_layout,
                R.layout.ecg_usb_connect_fragment_layout_phone_landscape,
                R.layout.ecg_usb_connect_fragment_tablet_layout,
                R.layout.ecg_usb_connect_fragment_tablet_layout,
                R.layout.ecg_usb_connect_fragment_layout_phone_landscape_small,
                R.layout.ecg_usb_connect_fragment_tablet_layout_landscape_small);
    }

    private void connectUsb()
    {
        // The same fixed address must be used here and in every getEcgControl lookup for the
        // control to be found.
        DeviceManager.getInstance().connect("", "000000000000", "ECGUSB");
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

    /**
     * The same failure flow as in ConnectFragment, except that the view model is left unchanged
     * and Retry only starts retryDelayer.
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

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                failureDialog.setCancelable(false);
                failureDialog.setTitle(getFormattedString(R.string.common_connect_device_failed, DeviceType.ECG3_USB.title));
                failureDialog.setMessage(mac);
                failureDialog.hideButtons();
                failureDialog.setLeftButton(R.string.common_retry, new CommonDialog.ButtonClickListener()
                {
                    @Override
                    public void onClick(CommonDialog dialog, View v)
                    {
                        retryDelayer.start(2097152L);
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

    @Override
    public void bindContent(ViewDataBinding binding)
    {
        // Back is disabled during the connect stage, as in ConnectFragment.
        getBaseActivity().setBackEnabled(false);      // Disable back in connect stage.

        // Bind view model
        binding.setVariable(BindingIds.VIEW_MODEL, view);
        view.image.set(getResources().getDrawable(R.drawable.ihealth_logo));
        view.isSelected.set(false);
        final MainActivity activity = (MainActivity) getBaseActivity();
        if (activity != null)
        {
            failureDialog = new CommonDialog(activity);
            view.version.set(((MyApplication) activity.getApplication()).appVersion);
            LayeredResult result = activity.sessionData;
            mac = result.getMac();
            view.subtitle.set(mac);
            BaseActivity.CallerApp callerApp = BaseActivity.CallerApp.fromPackage(result.getAppId());
            view.image.set(getResources().getDrawable(callerApp.getLogoRes()));
            // The sandbox flag of the calling app drives isSelected, and the app's logo replaces
            // the default image.
            view.isSelected.set(callerApp.isSandbox());
        }
    }

    /**
     * Filters on type alone: any "ECGUSB" discovery counts, whatever its address.
     */
    @Override
    public void onDeviceFound(String mac, String type, int rssi)
    {
        super.onDeviceFound(mac, type, rssi);
        if ("ECGUSB".equals(type))
        {
            retryDelayer.stop();
            connectUsb();
        }
    }

    @Override
    public void onDeviceConnectionStateChange(String mac, String type, int status, int info)
    {
        super.onDeviceConnectionStateChange(mac, type, status, info);
        if ("ECGUSB".equals(type))
        {
            // Status 1 continues by requesting IDPS, whose reply arrives in onDeviceNotify. Every
            // other status, not only specific error codes, shows the failure dialog.
            switch (status)
            {
                case 1:
                    Ecg3UsbControl control = DeviceManager.getInstance().getEcgControl("000000000000");
                    if (control != null)
                    {
                        control.getIdps();
                    }
                    break;
                default:
                    showConnectFailed();
                    break;
            }
        }
    }

    /**
     * Only the "action_get_idps" reply for "ECGUSB" is handled. A reply without serialnumber, or
     * invalid JSON, does nothing, so the 40-second timer keeps running and later reports failure.
     */
    @Override
    public void onDeviceNotify(final String address, String type, String action, final String data)
    {
        super.onDeviceNotify(address, type, action, data);
        if ("ECGUSB".equals(type) && "action_get_idps".equals(action))
        {
            try
            {
                JSONObject jb = new JSONObject(data);
                if (jb.has("serialnumber"))
                {
                    String serialNumber = jb.getString("serialnumber");
                    if (timer != null)
                    {
                        timer.cancel();
                    }
                    MainActivity activity = (MainActivity) getBaseActivity();
                    Intent intent = new Intent(activity, activity.getEcgActivity());
                    intent.setData(activity.getIntent().getData());
                    // The device serial number takes the place of the MAC extra for the ECG
                    // screen.
                    intent.putExtra("intent_key_mac", serialNumber);
                    intent.putExtra("intent_key_type", type);
                    intent.putExtra("intent_key_result", activity.sessionData);
                    startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    activity.finish();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void saveViewState(ViewDataBinding binding)
    {
        super.saveViewState(binding);
        binding.setVariable(BindingIds.VIEW_MODEL, view);
    }

    @Override
    public void onReconnect()
    {
        super.onReconnect();
        // Guarded by connecting, so the SDK is initialized and IDPS requested at most once per
        // fragment instance.
        if (!connecting)
        {
            connecting = true;
            SdkInitializer.getInstance().init(getActivity());
            Ecg3UsbControl control = DeviceManager.getInstance().getEcgControl("000000000000");
            if (control != null)
            {
                control.getIdps();
            }
            else
            {
                // Without a control yet, only the empty delay starts; the connection itself comes
                // through onDeviceFound.
                retryDelayer.start(2097152L);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Any click goes back one scenario step.
        getBaseActivity().getScenarioManager().goBack(1);
    }
}
