package com.ellelor.communication.remotelog;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id for this installation, made once and kept in the preferences.
 */
public class UuidProvider {
    private final SharedPreferences preferences;

    public UuidProvider(Context context) {
        preferences = context.getSharedPreferences("device_uuid", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first calls in this process don't each create and store a different
     * id.
     */
    public synchronized String getUuid() {
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the new value can be read from the
            // preferences at once.
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
