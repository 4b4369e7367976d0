/*
 * Robolectric tests of how the device ID is produced and kept in two places, SharedPreferences and
 * a property file, both reached through the DeviceIdStore singleton. The second test walks through
 * the reconciliation cases in order, and each step leaves the stores as the next step expects.
 */
package com.dalsaria.spider.util.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {
    /**
     * Key used both for the preferences entry and for the property file name.
     */
    private static final String KEY = "KEY_DEVICE_ID";

    @Test
    public void deviceIdIsStableAndKeptInPreferencesAndFile() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceIdStore store = DeviceIdStore.getInstance(context);
        String id = DeviceIdProvider.getDeviceId(context);
        // A fresh ID is 32 characters, and repeated calls return the same value, which is written
        // to both stores.
        assertEquals(32, id.length());
        assertEquals(id, DeviceIdProvider.getDeviceId(context));
        assertEquals(id, store.preferences.getString(KEY, ""));
        assertEquals(id, store.getValue(KEY));
    }

    @Test
    public void storesAreReconciledAndShortIdsReplaced() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceIdStore store = DeviceIdStore.getInstance(context);

        // A value saved to the file is returned and copied into preferences.
        store.saveProperty(KEY, "from-file");
        assertEquals("from-file", DeviceIdProvider.getDeviceId(context));
        assertEquals("from-file", store.preferences.getString(KEY, ""));

        // Deleting the file leaves only preferences, whose value is then written back to the file.
        new java.io.File(DeviceIdPaths.DEVICE_ID_DIR, KEY + ".property").delete();
        store.putValue(KEY, "from-prefs");
        assertEquals("from-prefs", DeviceIdProvider.getDeviceId(context));
        assertEquals("from-prefs", store.getValue(KEY));

        // When the two stores hold different values, the file's value wins and overwrites
        // preferences.
        store.saveProperty(KEY, "file-wins");
        assertEquals("file-wins", DeviceIdProvider.getDeviceId(context));
        assertEquals("file-wins", store.preferences.getString(KEY, ""));

        // A five-character stored value is rejected and replaced with a new 32-character ID, which
        // is saved to the file.
        store.saveProperty(KEY, "short");
        String id = DeviceIdProvider.getDeviceId(context);
        assertNotEquals("short", id);
        assertEquals(32, id.length());
        assertEquals(id, store.getValue(KEY));
    }
}
