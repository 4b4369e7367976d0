/*
 * Produces a stable device ID. It first reconciles the copy in SharedPreferences with the property
 * file through DeviceIdStore and returns that ID if it is longer than five characters. Otherwise
 * it hashes brand, model, serial, CPU serial and the first MAC address found, then saves the
 * result to both places. MAC values are cached in static fields for the life of the process.
 */
package com.dalsaria.spider.util.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;

public class DeviceIdProvider {

    public static final String TAG = DeviceIdProvider.class.getSimpleName();
    /**
     * Per-process caches in which empty means not yet found, so a failed lookup is retried on the
     * next call.
     */
    private static String ethernetMac = "";
    private static String wlanMac = "";
    private static String wifiMac = "";
    private static String efuseMac = "";

    public static String getDeviceId(Context context) {

        DeviceIdStore store = DeviceIdStore.getInstance(context);
        String key = "KEY_DEVICE_ID";
        // Reads the preferences directly, while getValue reads the property file, so the two
        // sources can be compared.
        String oldDeviceId = store.preferences.getString(key, "");
        String value = store.getValue(key);
        String deviceId;
        // 同步 SharedPreferences 与属性文件中保存的 ID
        if (TextUtils.isEmpty(oldDeviceId)) {
            // The preferences are empty, so the file value is copied in and used, even if it is
            // empty too.
            store.putValue(key, value);
            deviceId = value;
        } else if (TextUtils.isEmpty(value)) {
            // Only the preferences hold a value, so it is written back to the file.
            store.saveProperty(key, oldDeviceId);
            deviceId = oldDeviceId;
        } else if (!TextUtils.equals(oldDeviceId, value)) {
            // Both sources hold values but they differ; the file wins and overwrites the
            // preferences.
            store.putValue(key, value);
            deviceId = value;
        } else {
            deviceId = oldDeviceId;
        }
        // IDs of five characters or fewer are treated as missing and regenerated.
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 5) {
            return deviceId;
        }

        deviceId = "";
        try {
            String cpuSerial = getCpuSerial();

            String mac;
            // The empty branches only end the chain; the assignment inside each condition keeps
            // the first non-empty MAC, with eth0 tried before wlan0.
            if (!TextUtils.isEmpty(mac = getEthernetMac())) {

            }
            else if (!TextUtils.isEmpty(mac = getWlanMac())) {

            }
            else {
                // The Wi-Fi MAC is queried only while the cache is empty, and the fixed value
                // 02:00:00:00:00:00 is discarded as no address.
                if (TextUtils.isEmpty(wifiMac)) {
                    WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wm.getConnectionInfo();
                    if (info != null && !TextUtils.isEmpty(info.getMacAddress())) {
                        wifiMac = info.getMacAddress();
                    }
                    if (wifiMac.equals("02:00:00:00:00:00")) {
                        wifiMac = "";
                    }
                }
                mac = wifiMac;
                if (TextUtils.isEmpty(mac)) {
                    // The last resort is the first line of the efuse MAC file, which gives an
                    // empty string if the file is absent.
                    String efuse = !TextUtils.isEmpty(efuseMac) ? efuseMac : readFirstLine("/sys/class/efuse/mac");
                    if (!TextUtils.isEmpty(efuse)) {
                        mac = efuse;
                    }
                    else {
                        mac = "";
                    }
                }
            }

            // Whitespace is stripped so that a model of "A B" contributes "AB".
            String model = Build.MODEL.replaceAll("\\s+", "");
            String brand = Build.BRAND.replaceAll("\\s+", "");
            String serialNumber = Build.SERIAL.replaceAll("\\s+", "");
            // md5 returns null on failure, and the length check below then rejects the result.
            deviceId = Md5Hasher.getInstance().md5(brand + model + serialNumber + cpuSerial + mac);
        } catch (Exception e) {
        }
        // A null ID, or one of five characters or fewer, is not saved; instead lastError is set,
        // which disables later file reads and writes in the store.
        if ("KEY_DEVICE_ID".equals(key) && (deviceId == null || deviceId.length() <= 5)) {
            store.lastError = new IllegalArgumentException("KEY_DEVICE_ID illegal, deviceId is " + deviceId);
        } else {
            // Saving to both places lets the next call's reconciliation find them equal.
            store.putValue(key, deviceId);
            store.saveProperty(key, deviceId);
        }

        return deviceId;
    }

    /**
     * Reads up to 99 lines of /proc/cpuinfo for one containing Serial and returns the trimmed text
     * after its colon, so "Serial : 00ab" gives "00ab". With no such line, or on an error, the
     * sixteen zeros are returned.
     */
    private static String getCpuSerial() {
        String cpuAddress = "0000000000000000";
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");

            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String str = null;
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str != null) {
                    if (str.contains("Serial")) {
                        int index = str.indexOf(":");
                        str = str.substring(index + 1, str.length());
                        cpuAddress = str.trim();
                        break;
                    }
                }
                else {
                    break;
                }
            }
            input.close();
            process.destroy();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return cpuAddress;
    }

    private static String getEthernetMac() {
        // Once found, the cached value is returned without querying the interface again.
        if (!TextUtils.isEmpty(ethernetMac)) {
            return ethernetMac;
        }
        try {
            NetworkInterface eth0 = NetworkInterface.getByName("eth0");
            if (eth0 != null) {
                byte[] hardwareAddress = eth0.getHardwareAddress();
                // A null or empty hardware address formats to an empty string, leaving the cache
                // unset.
                ethernetMac = formatMacAddress(hardwareAddress);
            }
        } catch (Throwable e) {
        }

        return ethernetMac;
    }

    private static String getWlanMac() {
        if (!TextUtils.isEmpty(wlanMac)) {
            return wlanMac;
        }

        try {
            NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
            if (wlan0 != null) {
                byte[] hardwareAddress = wlan0.getHardwareAddress();
                wlanMac = formatMacAddress(hardwareAddress);
            }
        } catch (Throwable e) {
        }

        return wlanMac;
    }

    /**
     * Returns the first line of a text file, or an empty string when the file is missing, empty or
     * unreadable; the reader is closed whenever it was opened.
     */
    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            if (!new File(path).exists()) {
                return "";
            }

            reader = new BufferedReader(new FileReader(path));
            String line;
            if ((line = reader.readLine()) != null) {
                return line;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    private static String formatMacAddress(byte[] address) {
        try {
            if (address == null || address.length <= 0) {
                return "";
            }

            StringBuilder buf = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two lowercase hex digits and a colon, so {0x0a, 0xff} gives
                // "0a:ff:" before the trailing colon is removed.
                buf.append(String.format("%02x:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            return buf.toString();
        } catch (Exception e) {
        }
        return "";
    }
}
