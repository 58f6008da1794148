/*
 * Session built around an IdpsInstruction and an IdpsTimer that the two share. The constructor
 * creates the timer, passes it into the instruction object, and stores a CommandQueue keyed by the
 * device address in the DeviceManager's shared map. start forwards to the instruction object.
 * release stops the shared timer and then reports code 2 for the address and type.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.instruction.DataListener;
import com.ellelor.communication.instruction.IdpsInstruction;
import com.ellelor.communication.instruction.IdpsTimer;
import com.ellelor.communication.discovery.DeviceManager;
import com.ellelor.communication.utils.IDPS;

public class IdpsSession implements Controllable {

    private String address;
    
    private AbstractResultListener reporter;
    private DataListener config;
    private String type;
	private IdpsInstruction instructionController;
	private IDPS idps;
	private CommandQueue commandQueue = null;
	private IdpsTimer timer;

	public IdpsSession(String afeIdentifier, Context context, String address,
					   String model, ChannelCallback listener,
					   AbstractResultListener reporter, DataListener config, String type){
        this.address = address;
        this.reporter = reporter;
        this.config = config;
        this.type = type;
        // A default IDPS is created here, and setIdps may replace it later.
        idps = new IDPS();
        timer = new IdpsTimer();
        instructionController = new IdpsInstruction(afeIdentifier, context, listener, address, model, 
        		this.config, reporter, type, timer);
        // The queue is built with the type argument, whereas the instruction object also receives
        // the model.
        commandQueue = new CommandQueue(address, type, "error_hs");
        DeviceManager.getInstance().commandQueues.put(address, commandQueue);
	}

	@Override
	public void start() {
		instructionController.start();
	}

	public void setIdps(IDPS idps) {
		this.idps = idps;
	}

	@Override
	public void release() {
		// The timer is stopped before the result is reported.
		timer.stop();
		reporter.notifyResult(address, type, 2, 0, null);
	}
}
