/*
 * Directory on external storage that holds the device-ID property files, ending in a slash.
 */
package com.dalsaria.spider.util.device;

import android.os.Environment;

public final class DeviceIdPaths {

    public static final String DEVICE_ID_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.deviceid/";
}
