/*
 * Decides whether a device model at a given address may be used. A fixed set of models is accepted
 * before any other check, then the denied and allowAll flags are consulted. Otherwise the model is
 * mapped to one or two API names, and it passes only if the API list stored in that address's
 * shared preferences contains one of them.
 */
package com.ellelor.communication.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceSupportChecker {

	private Context context;
	private boolean allowAll;
    private boolean denied;

	public boolean isSupported(String address, String model) {
		String[] models;
		
		if("FDIR-V3".equals(model) ||
		   "TS28B".equals(model)||
		   "ECG3".equals(model)){
			return true;
		}
		if ("ECGUSB".equals(model)) {
			return true;
		}
		// Checked before allowAll, so when both flags are set the answer is false, though the
		// fixed models above still pass.
		if (denied) {
			return false;
		}
		if (allowAll) {
			return true;
		}
		// The preferences file name is the address followed by "userinfo", so each device address
		// has its own stored API list.
		SharedPreferences shared = context.getSharedPreferences(address+"userinfo", Context.MODE_PRIVATE);
		String apiList = shared.getString("apiName", null);
		// With no stored list, every model not accepted above is refused.
		if (apiList == null) {
			return false;
		}
		
		// These models accept either of two API names, while each other group needs exactly one.
		if ("AM3".equals(model) ||
			"AM3S".equals(model)||
			"AM4".equals(model)) {
			models = new String[]{"OpenApiActivity", "OpenApiSleep"};
		} else if ("BG1".equals(model) ||
	   		       "BG5".equals(model) ||
	   		       "BG5S".equals(model) ||
	   		       "CBG".equals(model)) {
			models = new String[]{"OpenApiBG"};
		} else if ("BP3L".equals(model) ||
				   "BP3M".equals(model) ||
				   "BP5".equals(model)||
				   "BP7".equals(model)||
				   "BP7S".equals(model)||
				   "KN-550BT".equals(model) ||
				   "KD-926".equals(model) ||
				   "KD-723".equals(model) ||
				   "ABP100".equals(model) ||
				   "BP5S".equals(model) ||
				   "CBP".equals(model)) {
			models = new String[]{"OpenApiBP"};
		} else if ("HS3".equals(model) ||
				   "HS2".equals(model) ||
				   "HS4".equals(model)||
				   "HS4S".equals(model)||
				   "HS5".equals(model)||
				   "HS5S".equals(model) ||
				   "HS6".equals(model) ||
				   "HS5BT".equals(model) ||
				   "CBS".equals(model) ||
				   "CHS".equals(model)) {
			models = new String[]{"OpenApiWeight"};
		} else if ("PO3".equals(model) ||
				   "CPO".equals(model)) {
			models = new String[]{"OpenApiSpO2"};
		} else {
			// An unknown model is refused even when a stored list exists.
			return false;
		}
		
		for (String mm: models) {
			// contains is a substring test on the whole stored string, so a model in the BP group
			// passes when the stored text is, for example, "OpenApiBG,OpenApiBP".
			if(apiList.contains(mm)){
				return true;
			}
		}
		return false;
	}
}
