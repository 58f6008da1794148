package com.ellelor.communication.base.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ellelor.communication.base.auth.model.LicenseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local store of the licences the licence server granted, one entry per app id.
 */
public class DaoManager {
    private static SharedPreferences store;

    /**
     * Holds the application context's preferences so no activity is kept alive. Calls after the
     * first keep the existing store.
     */
    static void init(Context context) {
        if (store == null) {
            store = context.getApplicationContext().getSharedPreferences("sdk_licenses", Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns null when no licence is kept for the app id.
     */
    public static LicenseModel queryLicenseModelByAppId(String appId) {
        // Before init the store is null and every lookup returns null.
        String json = store == null ? null : store.getString(appId, null);
        if (json == null) {
            return null;
        }
        try {
            return LicenseModel.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            Log.w("DaoManager", "unreadable licence for " + appId, e);
            return null;
        }
    }

    /**
     * Requires init first. commit writes synchronously, so the entry is on disk when this returns.
     */
    static void saveLicenseModel(LicenseModel license) throws JSONException {
        store.edit().putString(license.getAppId(), license.toJson().toString()).commit();
    }

    static void deleteLicenseModel(String appId) {
        store.edit().remove(appId).commit();
    }
}
