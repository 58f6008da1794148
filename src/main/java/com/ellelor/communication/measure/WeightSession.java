/*
 * Session for models whose results are reported under "_hs" keys. The constructor builds a
 * WeightInstruction and stores a CommandQueue for the address in the DeviceManager's shared map,
 * and start asks it to identify. startMeasure and fetchHistory each enqueue a command with their
 * result keys. When the instruction object is null, they report error 101 under "error_hs"
 * instead. release and the SessionCallback handle an upgrade in the same way as the pulse-oximeter
 * session.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.command.QueuedCommand;
import com.ellelor.communication.instruction.DataListener;
import com.ellelor.communication.instruction.WeightInstruction;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.discovery.UpgradeManager;

public class WeightSession implements Controllable {

	private ChannelCallback listener;
	
    private final String type;
    private WeightInstruction measurer;
    private String address;
    private CommandQueue commandQueue;
    private DataListener config;

    public WeightSession(String afeIdentifier, Context context, ChannelCallback listener,
						 String address, String model,
                         AbstractResultListener reporter, DataListener config){
    	this.listener = listener;
    	this.address = address;
    	this.config = config;
		this.type = model;
    	measurer = new WeightInstruction(
    			afeIdentifier, context, this.listener, address, model, reporter, config);
    	commandQueue = new CommandQueue(address, model, "error_hs");
        DeviceManager.getInstance().commandQueues.put(address, commandQueue);
    }
    
	@Override
	public void start() {
		measurer.identify();
	}

	/**
	 * The arguments are final so that the queued command can use them when it runs later.
	 */
	public void startMeasure(final int weightUnit, final int userNumber) {
		if (measurer != null) {
			sendCommand(new QueuedCommand(){
				@Override
				public void execute() {
					// The user number is passed first and the unit second, which is the reverse of
					// this method's parameter order.
					measurer.setUserInfo(userNumber, weightUnit);
					// Code 1 starts a measurement, and fetchHistory sends code 2.
					measurer.sendCommand(1);
				}},
					"ready_measure_hs",
					"online_result_hs",
					"error_hs");
		} else {
			reportInvalidState();
		}
	}

	@Override
	public void release() {
        // While an upgrade is in progress, release stops it and leaves the connection open.
        if (UpgradeManager.getInstance().isUpgradeState(address, type)) {
        	UpgradeManager.getInstance().stopUpgrade(address, type);
        } else {
        	listener.disconnect(address);
        }
	}

	public void fetchHistory() {
		if (measurer != null) {
			sendCommand(new QueuedCommand(){
				// The history request ends on the complete key, the no-data key or the error key,
				// in that listed order.
				@Override
				public void execute() {
					measurer.sendCommand(2);
				}},
					"history_data_complete",
					"noHistoryData",
					"error_hs");
		} else {
			reportInvalidState();
		}
	}

	/**
	 * Each call reports an invalid state when no measurer is present, and isUpgrading returns false
	 * in that case.
	 */
	private SessionCallback callback = new SessionCallback(){

		@Override
		public void stopUpgrade() {
			if(measurer != null){
				measurer.stopUpgrade();
			}else{
				reportInvalidState();
			}
		}

		@Override
		public void setUpgradeState(boolean flag) {
			if(measurer != null){
				measurer.setUpgradeState(address, flag);
			}else{
				reportInvalidState();
			}
		}

		@Override
		public boolean isUpgrading() {
			// Returns false when there is no instruction object, without reporting an error.
			return measurer != null && measurer.isUpgrading(address);
		}
		
	};

	public SessionCallback getUpDeviceControl() {
		return callback;
	}

	private void sendCommand(QueuedCommand r, String successCbKey, String... failedCbKeys) {
		List<String> keys = new ArrayList<String>(1);
		keys.add(successCbKey);
		keys.addAll(Arrays.asList(failedCbKeys));
		// Each request is enqueued with the same fixed 4500L value, and the success key is first
		// in the list.
		commandQueue.enqueue(keys, 4500L, r);
	}

	private void reportInvalidState() {
		JSONObject result = new JSONObject();
		try {
			// Stored under "error", while the pulse-oximeter session uses "error_num".
			result.put("error", 101);
			result.put("description", "Invalid state.");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		config.onNotify(address, type, "error_hs", result.toString());
	}
}
