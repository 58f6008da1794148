/*
 * Session that forwards its work to an InstructionSender. The constructor builds the sender and a
 * CommandQueue and stores the queue in the DeviceManager's shared map under the device address.
 * start hands control to the sender, and release asks the channel callback to disconnect that
 * address. The nested ReminderSettings class only carries an alarm time, a measure interval and
 * reminder flags, and prints them in toString.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.command.CommandQueue;
import com.ellelor.communication.instruction.DataListener;
import com.ellelor.communication.instruction.InstructionSender;
import com.ellelor.communication.discovery.DeviceManager;

public class AlarmSession implements Controllable {

	private ChannelCallback listener;
	private long timestamp = 0;
	private Context context;
	private InstructionSender instructionController;
	private CommandQueue commandQueue;
	private String model;
	private DataListener config;
	private String address;

    public AlarmSession(Context context, ChannelCallback listener, String afeIdentifier, String address, 
    		String model, DataListener config, AbstractResultListener reporter){
		this.listener = listener;
		this.context = context;
		this.address = address;
		this.model = model;
		this.config = config;
	    // The sender receives the same listener, config and reporter objects the session keeps, so
	    // callbacks from the sender reach the same receivers.
	    instructionController = new InstructionSender(
	            context, listener, afeIdentifier, address, model, config, reporter);
	    commandQueue = new CommandQueue(address, model, null);
	    // The queue is stored under the address key, so a later session for the same address that
	    // does the same puts its own queue under that key.
	    DeviceManager.getInstance().commandQueues.put(address, commandQueue);
	}

	@Override
	public void start() {
		instructionController.start();
	}

	@Override
	public void release() {
	    // Only the channel is asked to disconnect, and the sender is not touched here.
	    listener.disconnect(address);
	}

    /**
     * A plain value holder with no setters or getters, so its values are fixed once the
     * constructor runs.
     */
    public static class ReminderSettings {
        private boolean tenMinuteRemeasure;
        private boolean ninetySecondRemeasure;
        private boolean aheadFiveSound;
        private boolean aheadFiveVibration;
        private boolean aheadThirtyVibration;
        private int measureInterval;
        private int minute;
        private int hour;
        private boolean aheadThirtySound;

        /**
         * The parameter order differs from the field order, and six of the nine arguments are
         * booleans, so swapped arguments still compile and are stored in the wrong flags.
         */
        public ReminderSettings(int hour, int minute, int measureInterval, boolean aheadFiveVibration,
                            boolean aheadFiveSound, boolean aheadThirtyVibration, boolean aheadThirtySound,
                            boolean ninetySecondRemeasure, boolean tenMinuteRemeasure){
            this.hour = hour;
            this.minute = minute;
            this.measureInterval = measureInterval;
            this.aheadFiveVibration = aheadFiveVibration;
            this.aheadFiveSound = aheadFiveSound;
            this.aheadThirtyVibration = aheadThirtyVibration;
            this.aheadThirtySound = aheadThirtySound;
            this.ninetySecondRemeasure = ninetySecondRemeasure;
            this.tenMinuteRemeasure = tenMinuteRemeasure;
        }

        @Override
        public String toString(){
            return "hour = " + hour + ", minute = " + minute + ", measureInterval = " + measureInterval +
                    ", aheadFiveVibration = " + aheadFiveVibration + ", aheadFiveSound = " + aheadFiveSound +
                    ", aheadThirtyVibration = " + aheadThirtyVibration + ", aheadThirtySound = " + aheadThirtySound +
                    ", ninetySecondRemeasure = " + ninetySecondRemeasure + ", tenMinuteRemeasure = " +tenMinuteRemeasure;
        }

    }

}
