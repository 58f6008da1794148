/*
 * Scans for devices of the session's model type and lets the user pick one, storing its MAC in the
 * session. bindContent reads the type, binds an adapter over scanResults and sets the row click
 * handler; onDeviceFound appends each new matching device as a row. A click stops the scan and
 * saves the upper-cased MAC, straight away or after a confirm dialog, then reports success to the
 * activity. A receiver stops or restarts the scan as Bluetooth turns off or on, and onDestroy
 * stops the scan and unregisters it.
 */
package com.ellelor.layered.view.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DeviceType;
import com.ellelor.common.util.SdkInitializer;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.common.view.widget.CommonDialog;
import com.ellelor.layered.connect.TimeoutTimer;
import com.ellelor.layered.model2.BTScanResult;
import com.ellelor.layered.model.BtScanResultAdapter;
import com.ellelor.layered.model.ControlPanelViewModel;
import com.ellelor.layered.view.activity.MainActivity;
import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;

import java.util.ArrayList;

import static com.ellelor.layer.R.id.bt_scan_result_list_view;
import static com.ellelor.layer.R.layout.bt_scan_fragment_layout;
import static com.ellelor.layer.R.string.app_add_device;
import static com.ellelor.layer.R.string.app_bt_off;
import static com.ellelor.layer.R.string.app_found_mac;
import static com.ellelor.layer.R.string.app_open;
import static com.ellelor.layer.R.string.app_turn_on_bt;
import static com.ellelor.layer.R.string.common_cancel;
import static com.ellelor.layer.R.string.common_retry;
import static com.ellelor.layer.R.string.common_save;

public class BTScanScreen extends BaseFragment implements View.OnClickListener {
    private BtScanResultAdapter adapter;
    private ArrayList<BTScanResult> scanResults = new ArrayList<>();
    /**
     * Stopped when a row is picked, when Bluetooth turns off and in onDestroy; started by
     * restartScan or the dialog's retry button.
     */
    private TimeoutTimer bleScanner = new TimeoutTimer();
    private ControlPanelViewModel presenter = new ControlPanelViewModel(this);
    /**
     * Null until bindContent reads the session model; while null, restartScan does nothing and
     * onDeviceFound returns at once.
     */
    private DeviceType deviceConfig = null;
    private BroadcastReceiver stateReceiver;

    public BTScanScreen() {
        super(bt_scan_fragment_layout,
                bt_scan_fragment_layout,
                bt_scan_fragment_layout,
                bt_scan_fragment_layout);

    }

    /**
     * No connection state is kept here, so a restart only reinitialises the SDK and starts the
     * scan again.
     */
    private void restartScan() {
        if (deviceConfig != null) {
        	SdkInitializer
        	        .getInstance()
        	        .init(getActivity().getApplicationContext());
        	bleScanner.start(deviceConfig.featureFlag);
        }
    }

    @Override
    public void bindContent(ViewDataBinding binding) {
    	
        setActionBarTitleRes(R.string.app_scan_device);
        setMenuAreaVisible(false);
        requestBluetoothEnable(BaseActivity.NavigationIcon.Cancel);

        // The adapter holds the same scanResults list, so rows added by onDeviceFound show after
        // notifyDataSetChanged.
        adapter = new BtScanResultAdapter(getBaseActivity());

        adapter.setItems(scanResults);
        binding.setVariable(BindingIds.ADAPTER, adapter);
        binding.setVariable(BindingIds.VIEW_MODEL, presenter);

        ListView scanResultListView = (ListView) findView(bt_scan_result_list_view);
        scanResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                final MainActivity activity = (MainActivity)getBaseActivity();
                // The row position indexes scanResults directly; the MAC is upper-cased before it
                // is shown and saved, so "ab:cd" becomes "AB:CD".
                final String mac = scanResults.get(i).mac.get().toUpperCase();
                // Scanning stops as soon as a row is picked; only the retry button starts it
                // again.
                bleScanner.stop();
                
                // With popups enabled the user confirms in a dialog first; otherwise the address is
                // saved and reported at once.
                if (activity.isPopupEnabled()) {
                    showDialog(getResString(app_add_device), getFormattedString(app_found_mac, new Object[]{activity.getDeviceDescription(), mac}),
                            getResString(common_retry),
                            getResString(common_save),
                            new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View view) {
                                    // Retry starts the scanner directly with the type's
                                    // featureFlag, without the SDK init that restartScan does.
                                    bleScanner.start(deviceConfig.featureFlag);
                                }
                            },
                            new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View view) {
                                    // Save stores the MAC in the session first, then reports
                                    // success to the activity.
                                    activity.sessionData.setMac(mac);
                                    activity.sessionData.reportSuccess(activity, null);
                                }
                            }, false, false);
                } else {
                    activity.sessionData.setMac(mac);
                    activity.sessionData.reportSuccess(activity, null);
                }
            }
        });

        // The device type comes from the session model. If the activity or session is missing,
        // deviceConfig stays null and both restartScan and onDeviceFound return early.
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            LayeredResult result = activity.sessionData;
            if (result != null) {
                String model = result.getDeviceModel();
                deviceConfig = DeviceType.fromCode(model);
            }
        }

        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only finished changes act: TURNING_OFF to OFF stops the scan, TURNING_ON to ON
                // restarts it; a missing extra reads as -1 and matches neither.
                if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    int old = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                    int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if (old == BluetoothAdapter.STATE_TURNING_OFF && bluetoothState == BluetoothAdapter.STATE_OFF) {
                        bleScanner.stop();
                        presenter.isLoading.set(false);

                        // The cancel button has no listener; the open button leads to the
                        // Bluetooth enable request.
                        showDialog(getResString(app_bt_off), getResString(app_turn_on_bt),
                                getResString(common_cancel), getResString(app_open), null,
                                new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog, View view) {
                                        showPermissionDialog();
                                    }
                                }, false, false);
                    } else if (old == BluetoothAdapter.STATE_TURNING_ON && bluetoothState == BluetoothAdapter.STATE_ON) {
                        restartScan();
                        presenter.isLoading.set(true);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Unregistered in onDestroy when stateReceiver is set.
        activity.registerReceiver(stateReceiver, filter);
    }

    @Override
    public void onDeviceFound(final String mac, String model, final int status) {
    	super.onDeviceFound(mac, model, status);
    	
    	// Devices of another model, or with no model, are ignored.
    	if (deviceConfig == null
    	        || model == null
    	        || !TextUtils.equals(model, deviceConfig.sdkModel)) {
    		return;
    	}
    	
    	// A device already listed under this type is not added twice, though the scan reports it
    	// again.
    	for (BTScanResult result: scanResults) {
    		if (TextUtils.equals(result.mac.get(), mac)
    		        && TextUtils.equals(result.type.get(), deviceConfig.title)) {
    		    return;
    		}
    	}
    	
    	BTScanResult result = new BTScanResult(deviceConfig.title, mac);
    	// With an empty list total is 0, so the new row is marked first; with three rows, row 2
    	// loses isLast and the new row becomes the fourth.
    	int total = scanResults.size();
    	if (total - 1 >= 0) {
    		scanResults.get(total - 1).isLast.set(false);
    	} else {
    		result.isFirst.set(true);
    	}
    	
    	scanResults.add(result);
    	adapter.notifyDataSetChanged();
    }
    
    @Override
    public void saveViewState(ViewDataBinding binding) {
        super.saveViewState(binding);

        // A new adapter is built over the same scanResults list and the click handler is attached
        // again, so the rebuilt list keeps its rows and behaves as set up in bindContent.
        adapter = new BtScanResultAdapter(getBaseActivity());

        adapter.setItems(scanResults);
        binding.setVariable(BindingIds.ADAPTER, adapter);
        binding.setVariable(BindingIds.VIEW_MODEL, presenter);

        ListView scanResultListView = (ListView) findView(bt_scan_result_list_view);
        scanResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                final MainActivity activity = (MainActivity)getBaseActivity();
                final String mac = scanResults.get(i).mac.get().toUpperCase();
                bleScanner.stop();
                
                if (activity.isPopupEnabled()) {
                    showDialog(getResString(app_add_device), getFormattedString(app_found_mac, new Object[]{activity.getDeviceDescription(), mac}),
                            getResString(common_retry),
                            getResString(common_save),
                            new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View view) {
                                    bleScanner.start(deviceConfig.featureFlag);
                                }
                            },
                            new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View view) {
                                    activity.sessionData.setMac(mac);
                                    activity.sessionData.reportSuccess(activity, null);
                                }
                            }, false, false);
                } else {
                    activity.sessionData.setMac(mac);
                    activity.sessionData.reportSuccess(activity, null);
                }
            }
        });
    }
    
    @Override
    public void onReconnect() {
        super.onReconnect();
        // With Bluetooth on, the flags show a running scan and the scan restarts; otherwise only
        // isConnected is set.
        if (isBluetoothEnabled()) {
            presenter.isLoading.set(true);
            presenter.isOn.set(true);
            presenter.isConnected.set(false);
            restartScan();
        } else {
            presenter.isConnected.set(true);
        }
    }

    @Override
    protected String[] getRequiredPermissions() {
        // Storage write and fine location are requested by the base fragment for this screen.
        return new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    /**
     * Asks for Bluetooth to be enabled; confirm restarts the scan and sets the same flags as
     * onReconnect, cancel does nothing.
     */
    private void showPermissionDialog() {
        requestBluetoothEnable(new BluetoothEnableCallback() {
            @Override
            public void onConfirm() {
                restartScan();
                presenter.isLoading.set(true);
                presenter.isOn.set(true);
                presenter.isConnected.set(false);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        showPermissionDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the scan and removes the Bluetooth state receiver registered in bindContent.
        bleScanner.stop();
        if (stateReceiver != null) {
            getActivity().unregisterReceiver(stateReceiver);
        }
    }
}
