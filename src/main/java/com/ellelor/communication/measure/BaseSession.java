/*
 * Wraps a BaseInstruction built from the constructor arguments and forwards start to it. Unlike
 * the Controllable sessions, it registers no command queue and has no release method.
 */
package com.ellelor.communication.measure;

import android.content.Context;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.callback.ChannelCallback;
import com.ellelor.communication.instruction.BaseInstruction;
import com.ellelor.communication.instruction.DataListener;

public class BaseSession {

	private String model;
	private ChannelCallback listener;
	private AbstractResultListener callback;
	private DataListener config;
	private String address;

	/**
	 * Protected so that subclasses can reach the instruction object directly.
	 */
	protected BaseInstruction controller;

	public BaseSession(Context context, ChannelCallback listener, String address, String model, 
			AbstractResultListener reporter, DataListener config) {
		this.listener = listener;
		this.address = address;
		this.model = model;
		this.callback = reporter;
		this.config = config;
		controller = new BaseInstruction(context, address, model, listener, reporter, config);
	}

	public void start() {
		controller.start();
	}

}
