/*
 * Session for models whose results are reported under "_po" keys. The constructor builds an
 * InstructionHandler and stores a CommandQueue for the address in the DeviceManager's shared map,
 * and start asks the handler to identify. Each request method wraps one handler call in a
 * QueuedCommand and enqueues it with the result keys it waits for. When the handler is null, the
 * request method instead reports error 101 through config under "error_po". release stops an
 * upgrade that UpgradeManager reports for this address and type, or disconnects otherwise, and the
 * SessionCallback exposes upgrade control.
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
import com.ellelor.communication.instruction.InstructionHandler;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.discovery.UpgradeManager;

public class SpO2Session implements Controllable {

	private ChannelCallback listener;

	private final String type;
	private InstructionHandler measurer;
	private String address;
	private CommandQueue commandQueue;
	private DataListener config;

	public SpO2Session(String afeIdentifier, Context context, String productIdentifier, ChannelCallback listener,
					   String address, String model, AbstractResultListener reporter, DataListener config) {
		this.listener = listener;
		this.address = address;
		this.type = model;
		this.config = config;
		measurer = new InstructionHandler(afeIdentifier, context, this.listener, address, productIdentifier,
				model, reporter, config);
		commandQueue = new CommandQueue(address, this.type, "error_po");
		DeviceManager.getInstance().commandQueues.put(address, commandQueue);
	}

	@Override
	public void start() {
		measurer.identify();
	}

	/**
	 * The key list starts with the success key, followed by the failure keys in order. For
	 * startMeasure it is [ready_measure_po, resultData_po, error_po], and every request passes the
	 * same fixed 4500L value.
	 */
	private void sendCommand(QueuedCommand r, String successCbKey, String... failedCbKeys) {
		// The capacity of 1 is only an initial size, and the list grows to hold every key.
		List<String> keys = new ArrayList<>(1);
		keys.add(successCbKey);
		keys.addAll(Arrays.asList(failedCbKeys));
		// The command's execute body runs when the queue calls it, not at enqueue time.
		commandQueue.enqueue(keys, 4500L, r);
	}

	@Override
	public void release() {
		// While an upgrade is in progress, release stops the upgrade and does not disconnect.
		if (UpgradeManager.getInstance().isUpgradeState(address, type)) {
			UpgradeManager.getInstance().stopUpgrade(address, type);
		} else {
			listener.disconnect(address);
		}
	}

	/**
	 * Request the device's battery.
	 */
	public void readBattery() {
		if (measurer != null) {
			sendCommand(new QueuedCommand() {
				@Override
				public void execute() {
					measurer.requestBattery();
				}
			}, "battery_po", "error_po");
		} else {
			reportInvalidState();
		}
	}

	/**
	 * Request device to start measuring.
	 */
	public void startMeasure() {
		if (measurer != null) {
			sendCommand(new QueuedCommand() {
				@Override
				public void execute() {
					measurer.sendQuery();
				}
			}, "ready_measure_po", "resultData_po", "error_po");
		} else {
			reportInvalidState();
		}
	}

	public void readOfflineData() {
		if (measurer != null) {
			sendCommand(new QueuedCommand() {
				@Override
				public void execute() {
					measurer.sendReset();
				}
			}, "offlineData_po", "noOfflineData_po", "error_po");
		} else {
			reportInvalidState();
		}
	}

	/**
	 * Each call reports an invalid state when no measurer is present, and isUpgrading returns false
	 * in that case.
	 */
	private SessionCallback callback = new SessionCallback() {

		@Override
		public void stopUpgrade() {
			if (measurer != null) {
				measurer.stopUpgrade();
			} else {
				reportInvalidState();
			}
		}

		@Override
		public void setUpgradeState(boolean flag) {
			if (measurer != null) {
				measurer.setUpgradeState(address, flag);
			} else {
				reportInvalidState();
			}
		}

		@Override
		public boolean isUpgrading() {
			// Short-circuits, so the handler is never called when it is null.
			return measurer != null && measurer.isUpgrading(address);
		}

	};

	public SessionCallback getUpDeviceControl() {
		// Returns the same instance on every call.
		return callback;
	}

	private void reportInvalidState() {
		JSONObject result = new JSONObject();
		try {
			// Stored under "error_num", while the weight session uses "error".
			result.put("error_num", 101);
			result.put("description", "Invalid state.");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		// The JSON text is sent as a string under the "error_po" key for this address and type.
		config.onNotify(address, type, "error_po", result.toString());
	}
}
