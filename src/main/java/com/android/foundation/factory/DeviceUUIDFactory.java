/*
 * Provides one UUID per install through a lazily created singleton. The constructor resolves the
 * id once. A string persisted under device_id is used if present; otherwise a random UUID or one
 * derived from ANDROID_ID is made and then persisted, so later launches reuse it.
 */
package com.android.foundation.factory;

import android.provider.Settings;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.util.FNLogUtil;
import com.android.foundation.util.FNObjectUtil;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Generates and persists a unique id for the device
 */
public class DeviceUUIDFactory {

    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * volatile so that the double-checked locking in factory() publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DeviceUUIDFactory factory;
    private UUID uuid;

    private DeviceUUIDFactory() {
        generateUniqueId();
    }

    public static DeviceUUIDFactory factory() {
        if (factory == null) {
            synchronized (DeviceUUIDFactory.class) {
                if (factory == null) {
                    factory = new DeviceUUIDFactory();
                }
            }
        }
        return factory;
    }

    private void generateUniqueId() {
        // The persisted value is checked first, so the id stays the same across launches even if
        // isDeviceUniqueIdRandom later returns something else.
        String id = FNApplicationHelper.application().getPersistedString(PREFS_DEVICE_ID, null);
        if (FNObjectUtil.isNonEmptyStr(id)) {
            uuid = UUID.fromString(id);
        } else {
            if (FNApplicationHelper.application().isDeviceUniqueIdRandom()) {
                uuid = UUID.randomUUID();
            } else {
                final String androidId = Settings.Secure.getString(FNApplicationHelper.application().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                try {
                    // Known duplicated android id on some devices; fall back to a random id
                    if (!"9774d56d682e549c".equals(androidId)) {
                        // nameUUIDFromBytes builds a name-based UUID, so the same ANDROID_ID
                        // always maps to the same UUID.
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    } else {
                        uuid = UUID.randomUUID();
                    }
                } catch (UnsupportedEncodingException e) {
                    FNLogUtil.sendToLogger("Error while generating unique id: " + e.getMessage());

                }
            }
            // uuid is null here only if the UTF-8 encoding step threw. The exception leaves
            // factory() without a cached instance and persists nothing, so the next factory() call
            // tries again.
            if (uuid == null) {
                throw new RuntimeException("Error while generating unqiue device id");
            }
            FNApplicationHelper.application().persistString(PREFS_DEVICE_ID, uuid.toString());
        }
    }

    public String getDeviceUniqueId() {
        return uuid != null ? uuid.toString() : "";
    }
}
