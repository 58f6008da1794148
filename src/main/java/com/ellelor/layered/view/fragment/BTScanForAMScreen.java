/*
 * Runs a Bluetooth scan that connects to one matching device at a time and lists a device only
 * after it answers a "get_random_am" notify. bindContent reads the device type from the activity's
 * session model. onDeviceFound accepts only devices whose model equals that type's sdkModel,
 * claims connectedMac and stops the scan. onDeviceConnectionStateChange starts the device object
 * or rescans, and onDeviceNotify turns the reply's "random" value into a list row and rescans.
 * connectedMac works as a one-slot lock that only restartScan clears; a Bluetooth state receiver
 * and a layout listener are added during setup and removed in onDestroy.
 */
package com.ellelor.layered.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ellelor.common.LayeredResult;
import com.ellelor.common.util.DeviceType;
import com.ellelor.common.util.SdkInitializer;
import com.ellelor.common.view.activity.BaseActivity;
import com.ellelor.common.view.fragment.BaseFragment;
import com.ellelor.common.view.widget.CommonDialog;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.layered.connect.TimeoutTimer;
import com.ellelor.layered.model2.BTScanResultForAM;
import com.ellelor.layered.model.AmBtScanAdapter;
import com.ellelor.layered.model.ControlPanelViewModel;
import com.ellelor.layered.view.activity.MainActivity;
import com.ellelor.layered.view.widget.AMBTScanListView;
import com.ellelor.layer.R;
import com.ellelor.resources.BindingIds;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import static com.ellelor.layer.R.id.bt_scan_result_list_view;
import static com.ellelor.layer.R.id.root_view;
import static com.ellelor.layer.R.layout.bt_scan_fragment_layout_for_am;
import static com.ellelor.layer.R.layout.bt_scan_fragment_layout_for_am_phone_landscape;
import static com.ellelor.layer.R.string.app_bt_off;
import static com.ellelor.layer.R.string.app_open;
import static com.ellelor.layer.R.string.app_turn_on_bt;
import static com.ellelor.layer.R.string.common_cancel;

public class BTScanForAMScreen extends BaseFragment implements View.OnClickListener {
    /**
     * Created in bindContent over scanResults; cleared through disconnect when Bluetooth turns off
     * and released in onDestroy.
     */
    private AmBtScanAdapter adapter;
    /**
     * Rows in arrival order, shared with the adapter, so a change shows once notifyDataSetChanged
     * is called.
     */
    private ArrayList<BTScanResultForAM> scanResults = new ArrayList<>();
    /**
     * Started with deviceConfig.featureFlag by restartScan; stopped when a device is claimed, when
     * Bluetooth turns off and in onDestroy.
     */
    private TimeoutTimer bleScanner = new TimeoutTimer();
    private ControlPanelViewModel presenter = new ControlPanelViewModel(this);
    /**
     * Stays null until bindContent finds a session model; while null, restartScan does nothing and
     * onDeviceFound returns at once.
     */
    private DeviceType deviceConfig = null;
    private BroadcastReceiver stateReceiver;
    /**
     * MAC of the device being connected; while it is non-null, onDeviceFound claims no other
     * device.
     */
    private String connectedMac = null;
    
    public BTScanForAMScreen() {
        // Only the second of the four layout slots gets the phone-landscape layout; the other
        // three share the default one.
        super(bt_scan_fragment_layout_for_am,
                bt_scan_fragment_layout_for_am_phone_landscape,
                bt_scan_fragment_layout_for_am,
                bt_scan_fragment_layout_for_am);
    }
    
    /**
     * Clearing connectedMac here is what lets onDeviceFound start the next connection.
     */
    private void restartScan() {
        if (deviceConfig != null) {
            connectedMac = null;
        	// The SDK is initialised again on each restart, before the scan starts, with the
        	// application context of the current activity.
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
        
        // The adapter holds the same scanResults list, so rows added later appear after
        // notifyDataSetChanged without calling setItems again.
        adapter = new AmBtScanAdapter((MainActivity)getBaseActivity());
        adapter.setItems(scanResults);
        binding.setVariable(BindingIds.ADAPTER, adapter);
        
        AMBTScanListView scanResultListView = (AMBTScanListView) findView(bt_scan_result_list_view);
        scanResultListView.bindAdapter(adapter);
        
        // Starting value only; the layout listener sets it from the root view height on each
        // layout pass.
        presenter.isError.set(true);
        
        binding.setVariable(BindingIds.VIEW_MODEL, presenter);
        
        scanResultListView.setDescendantFocusability(AMBTScanListView.FOCUS_AFTER_DESCENDANTS);
	    
        // The device type comes from the session model; if the activity or session is missing,
        // deviceConfig stays null and no scan starts.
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
            	// Both the previous and the new state are checked, so only a finished change acts;
            	// a missing extra reads as -1 and matches neither branch.
            	if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            		int old = intent.getIntExtra(
            		        BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
            		int bluetoothState = intent.getIntExtra(
            		        BluetoothAdapter.EXTRA_STATE, -1);
            		if (old == BluetoothAdapter.STATE_TURNING_OFF
            		        && bluetoothState == BluetoothAdapter.STATE_OFF) {
            			bleScanner.stop();
            			presenter.isLoading.set(false);
            			
            			// Bluetooth is off, so the adapter drops its connections and the list is
            			// emptied before the adapter is told.
            			adapter.disconnect();
            			scanResults.clear();
            			adapter.notifyDataSetChanged();
            			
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
            		} else if (old == BluetoothAdapter.STATE_TURNING_ON
            		        && bluetoothState == BluetoothAdapter.STATE_ON) {
            			// restartScan also clears connectedMac, so a device claimed before
            			// Bluetooth went off no longer blocks new claims.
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
    public void onDeviceFound(String mac, String model, int status) {
        super.onDeviceFound(mac, model, status);

        // Devices of another model, or with no model, are ignored.
        if (deviceConfig == null
                || model == null
                || !TextUtils.equals(model, deviceConfig.sdkModel)) {
        	return;
        }
        
        // Only one device is connected at a time
        if (connectedMac != null) {
        	return;
        }

    	// A device already listed under this type is not connected again.
    	for (BTScanResultForAM result: scanResults) {
    		if (TextUtils.equals(result.mac.get(), mac)
    		        && TextUtils.equals(result.type.get(), deviceConfig.title))
    			return;
    	}
    	
    	// The slot is claimed before connect is called, so found callbacks arriving during the
    	// connection return early.
    	connectedMac = mac;
    	DeviceManager.getInstance().connect("", connectedMac, model);
    	
    	// The scan stays stopped until restartScan runs after a status 3 change or after a row is
    	// added.
    	bleScanner.stop();
    }
    
    @Override
    public void onDeviceConnectionStateChange(String mac, String type, int status, int
    		info) {
    	super.onDeviceConnectionStateChange(mac, type, status, info);
    	
    	// For the device being connected, status 1 starts the AM3S or AM4 device object. Other
    	// models are ignored.
    	if (TextUtils.equals(mac, connectedMac) && status == 1) {
    		switch (type) {
    			case "AM3S":
		            DeviceManager.getInstance().getAm3sDevice(mac).start();
		            break;
		        
		        case "AM4":
		        	DeviceManager.getInstance().getAm4Device(mac).start();
		        	break;
	        }
    	}
    	
    	// For the device being connected, status 3 clears connectedMac and scans again.
    	if (TextUtils.equals(mac, connectedMac)) {
    		// Any other status leaves connectedMac set, so no new device is claimed until a
    		// restart.
    		if (status == 3) {
    			restartScan();
    		}
    	}
    }
    
    @Override
    public void onDeviceNotify(String mac, String model, String command, String json) {
    	super.onDeviceNotify(mac, model, command, json);
    	
    	// Only replies from the claimed device count.
    	if (TextUtils.equals(mac, connectedMac)) {
    		if ("get_random_am".equals(command)) {
			    try {
				    JSONObject jsonObject = new JSONObject(json);
				    // getString throws JSONException if the text is not valid JSON or has no
				    // "random" key; the catch below then skips the row and the rescan, leaving
				    // connectedMac set.
				    String randomValue = jsonObject.getString("random");
				    
				    // Returning here also skips restartScan, so connectedMac stays set for a
				    // device that is already listed.
				    for (BTScanResultForAM result: scanResults) {
					    if (TextUtils.equals(result.mac.get(), mac)
							    && TextUtils.equals(result.type.get(), deviceConfig.title))
						    return;
				    }
				    
				    BTScanResultForAM result = new BTScanResultForAM(deviceConfig, mac, randomValue);
				    // With an empty list total is 0, so total - 1 is -1 and the new row is marked
				    // first; with two rows, row 1 loses isLast and the new row becomes the third.
				    int total = scanResults.size();
				    if (total - 1 >= 0) {
					    scanResults.get(total - 1).isLast.set(false);
				    } else {
					    result.isFirst.set(true);
				    }
				    
				    scanResults.add(result);
				    adapter.notifyDataSetChanged();
				    // Rescanning clears connectedMac, so the next matching device can be claimed.
				    restartScan();
			    } catch (JSONException e) {
				    e.printStackTrace();
			    }
    		}
    	}
    }
    
    @Override
    public void saveViewState(ViewDataBinding binding) {
        super.saveViewState(binding);

        // The existing adapter and view model are bound again, so the rebuilt view shows the rows
        // already found.
        binding.setVariable(BindingIds.ADAPTER, adapter);
        
        AMBTScanListView list = (AMBTScanListView) findView(bt_scan_result_list_view);
	    list.bindAdapter(adapter);
	    
	    binding.setVariable(BindingIds.VIEW_MODEL, presenter);
	
	    list.setDescendantFocusability(AMBTScanListView.FOCUS_AFTER_DESCENDANTS);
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
    
    /**
     * Compares root_view's height with the full window height: with a window of 2000 and a root of
     * 1400 the difference of 600 is above 500, so isError becomes false; a root of 1800 leaves 200
     * and sets it true.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
	    @Override
	    public void onGlobalLayout() {
		    final View root = getActivity().findViewById(root_view);
		    final int rootViewHeight = root.getRootView().getHeight();
		    final int height = root.getHeight();
		    final int heightDiff = rootViewHeight - height;
		    // The root view lost more than a quarter of the window height
		    if (heightDiff > 0.25 * rootViewHeight) {
			    presenter.isError.set(false);
		    } else {
			    presenter.isError.set(true);
		    }
	    }
    };
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	
	    final Activity activity = getActivity();
	    final View root = activity.findViewById(root_view);
	    // Added on the activity's root_view; onDestroy removes this same listener instance.
	    root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
    
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Scanning stops and the adapter is released before the listed devices are disconnected.
        bleScanner.stop();
	    adapter.release();
        
        BaseActivity activity = getBaseActivity();
        LayeredResult result = activity.sessionData;
        if (result != null) {
	        // Disconnect every listed device except the one that was chosen
	        for (BTScanResultForAM scanResult: scanResults) {
	        	String mac = scanResult.mac.get();
	        	
	        	// The device whose MAC matches the session's MAC stays connected; every other
	        	// listed device is disconnected using the sdkModel of the type.
	        	if (!TextUtils.equals(mac, result.getMac())) {
	        		DeviceManager.getInstance().disconnect(mac, deviceConfig.sdkModel);
		        }
	        }
        }
        
        if (stateReceiver != null) {
            getActivity().unregisterReceiver(stateReceiver);
        }
        
        // Removes the listener added in onCreate.
        activity.findViewById(root_view).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
