/*
 * Builds an ActivityInstruction and a CommandQueue whose third argument is "error_hs", and stores
 * the queue in the DeviceManager's shared map under the device address. start does not call the
 * instruction object. It reports code 1 for this address and model to the reporter straight away,
 * and release disconnects the address through the channel callback.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.base.ble.BleController;
import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.instruction.ActivityInstruction;
import com.ellelor.communication.instruction.DataListener;
import com.ellelor.communication.discovery.DeviceManager;

public class GenericSession implements Controllable {
    
    /**
     * Uses the runtime class name, so a subclass gets its own tag.
     */
    private final String tag = getClass().getName();

    private ActivityInstruction controller;
	private ChannelCallback listener;
	private AbstractResultListener reporter;
	private CommandQueue commandQueue;
	private String model;
	private Context context;
	private DataListener config;
    private String address;

	public GenericSession(Context context, ChannelCallback listener,
						  BleController ble, String afeIdentifier, String address, String model,
						  DataListener config, AbstractResultListener reporter) {
		this.listener = listener;
		this.context = context;
		this.address = address;
		this.model = model;
		this.config = config;
		this.reporter = reporter;
		controller = new ActivityInstruction(
                context, listener, ble, afeIdentifier, address, model, config, reporter);
		commandQueue = new CommandQueue(address, model, "error_hs");
    	// The queue is stored under the address key in the shared map.
    	DeviceManager.getInstance().commandQueues.put(address, commandQueue);
	}

	@Override
	public void start() {
		// The only effect of start is this notification. The controller is created in the
		// constructor but is not started here.
		reporter.notifyResult(address, model, 1, 0, null);
	}

	@Override
	public void release() {
		listener.disconnect(address);
	}

}
