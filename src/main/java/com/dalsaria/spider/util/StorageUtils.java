/*
 * Chooses a cache directory and offers helpers for free space and permissions. getCacheDirectory
 * picks one candidate from the storage state and accepts it only if a probe write succeeds and
 * more than 80 MB are free. Otherwise it falls back to the app's internal cache directory.
 * Candidates are probed through FileAccessChecker, which calls back into chmod here.
 */
package com.dalsaria.spider.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public final class StorageUtils {

    private StorageUtils() {

    }

    /**
     * Appended to the external storage root, so /sdcard becomes /sdcard/Android/SpiderCache.
     */
    private static final String CACHE_DIR_SUFFIX = File.separator + "Android" + File.separator + "SpiderCache";

    public static String getCacheDirectory(final Context context) {
        String cacheDir = "";
        if (context != null) {
            String externalStorageState = Environment.getExternalStorageState();
            // True only when the state is exactly mounted; read-only or missing media take the
            // other branch.
            boolean externalMounted =
                    !TextUtils.isEmpty(externalStorageState)
                            && externalStorageState.equals(Environment.MEDIA_MOUNTED);

            if (externalMounted) {
                File externalFilesDir = Environment.getExternalStorageDirectory();
                // Only one candidate is tried per branch. If the root exists but fails the check,
                // the app's external cache is not tried.
                if (externalFilesDir != null) {
                    String externalCacheDirectoryPath = externalFilesDir.getAbsolutePath() + CACHE_DIR_SUFFIX;
                    if (isWritableWithSpace(externalCacheDirectoryPath)) {
                        cacheDir = externalCacheDirectoryPath + File.separator;
                    }
                }
                else {
                    File externalCacheDirectory = context.getExternalCacheDir();
                    if (externalCacheDirectory != null) {
                        String externalCacheDirectoryPath = externalCacheDirectory.getAbsolutePath();
                        if (isWritableWithSpace(externalCacheDirectoryPath)) {
                            cacheDir = externalCacheDirectoryPath + File.separator;
                        }
                    }
                }
            }
            else {
                if (Environment.getDownloadCacheDirectory() != null) {
                    String downloadCacheDirectoryPath = Environment.getDownloadCacheDirectory().getAbsolutePath();
                    if (isWritableWithSpace(downloadCacheDirectoryPath)) {
                        cacheDir = downloadCacheDirectoryPath + File.separator;
                    }
                }
                else {
                    File internalCacheDirectory = context.getCacheDir();
                    if (internalCacheDirectory != null) {
                        String internalCacheDirectoryPath = internalCacheDirectory.getAbsolutePath();
                        if (isWritableWithSpace(internalCacheDirectoryPath)) {
                            cacheDir = internalCacheDirectoryPath + File.separator;
                        }
                    }
                }
            }

            // Fallback used when the chosen candidate failed. This path is not probed and has no
            // trailing separator, unlike the others.
            if (TextUtils.isEmpty(cacheDir)) {
                cacheDir = context.getCacheDir().toString();
            }
        }
        // Passing the path through File drops the trailing separator added above, so every branch
        // returns a path without it.
        cacheDir = new File(cacheDir).getPath();
        return cacheDir;
    }


    private static boolean isWritableWithSpace(final String path) {
        // Order matters: the probe write, which may create the directory, runs before StatFs,
        // which needs the path to exist.
        return !TextUtils.isEmpty(path) &&
                FileAccessChecker.canWriteDirectory(path) &&
                getAvailableMegabytes(path) > 80;
    }


    private static long getAvailableMegabytes(final String path) {
        try {
            final StatFs stat = new StatFs(path);
            final long megabytes = 1024L * 1024L;
            // Free bytes are block size times available blocks, for example 4096 × 51200 =
            // 209715200 bytes, which divides to 200 MB.
            final long availableSpace = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
            return availableSpace / megabytes;
        }
        catch (Exception e) {
            e.printStackTrace();
            // Returning zero makes isWritableWithSpace reject the path.
            return 0L;
        }
    }



    public static void chmod(String path) {
        try {
            // 路径作为单独的参数传入，避免路径中的空白被拆分成多个参数
            String[] command = {"chmod", "755", String.valueOf(path)};
            // Others may read and enter, but not write. The caller waits for chmod to finish, so
            // the change is in place when it continues.
            Process process = Runtime.getRuntime().exec(command);
            process.waitFor();
            process.destroy();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
