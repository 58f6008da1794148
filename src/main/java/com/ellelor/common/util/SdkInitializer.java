/*
 * Wraps DeviceManager initialisation in a process-wide singleton with a flag. Repeated init calls
 * do nothing until release() clears the flag, and then a later init runs again.
 */
package com.ellelor.common.util;

import android.content.Context;

import com.ellelor.communication.discovery.DeviceManager;

/**
 * Initializes the device SDK once.
 */
public class SdkInitializer {

	private static final SdkInitializer INSTANCE = new SdkInitializer();
	
	private boolean initialized = false;

	private SdkInitializer() {
	}

	public static SdkInitializer getInstance() {
		return INSTANCE;
	}
	
	public void init(Context context) {
		if (!initialized) {
			// Always passes the application context, whatever context the caller gives.
			DeviceManager.getInstance().init(context.getApplicationContext(), 5, 6);
			initialized = true;
		}
	}
	
	public void release() {
		if (initialized) {
			DeviceManager.getInstance().release();
			initialized = false;
		}
	}
}
