/*
 * Persists device-ID values in two places: a private SharedPreferences file and one .property file
 * per key under the external device-ID directory. A single shared instance keeps the first context
 * it received. Any exception from a file read or write is kept in lastError. After that, file
 * reads return empty and writes are skipped, while the preferences keep working.
 */
package com.dalsaria.spider.util.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public final class DeviceIdStore {

    /**
     * Created on the first getInstance call; later calls reuse it and ignore their context
     * argument.
     */
    private static DeviceIdStore INSTANCE = null;
    public Context context;
    SharedPreferences preferences;
    Exception lastError;

    private DeviceIdStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("DEVICE_ID", Context.MODE_PRIVATE);
    }

    public static DeviceIdStore getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DeviceIdStore(context);
        }
        return INSTANCE;
    }

    void putValue(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning.
        editor.commit();
    }

    String getValue(String key) {
        if (lastError != null) {
            return "";
        }
        try {
            Properties props = new Properties();
            File file = new File(getPropertyFilePath(key));
            if (!file.exists()) {
                return "";
            }
            FileInputStream in = new FileInputStream(getPropertyFilePath(key));
            props.load(in);
            in.close();
            // Returns null if the file exists but lacks the key.
            return props.getProperty(key);
        } catch (Exception e) {
            lastError = e;
        }
        return "";
    }

    public void saveProperty(String key, String value) {
        if (lastError != null) {
            return;
        }

        try {

            Properties props = new Properties();
            props.setProperty(key, value);

            File file = new File(getPropertyFilePath(key));
            // The directory and file are created here only when the directory is missing;
            // otherwise FileOutputStream creates the file.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdir();
                file.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(file);
            // Overwrites the whole file, so it holds only this one key.
            props.store(out, "");
            out.close();


        } catch (Exception e) {
            lastError = e;
        }
    }

    private static String getPropertyFilePath(String name) {
        // The key KEY_DEVICE_ID maps to DEVICE_ID_DIR followed by KEY_DEVICE_ID.property.
        return DeviceIdPaths.DEVICE_ID_DIR + name + ".property";
    }
}
