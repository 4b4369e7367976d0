/*
 * Downloads APKs into the cache directory that StorageUtils picks on the download's own thread, one
 * AsyncTask per URL, and hands each saved file to the system installer. tasks holds the downloads
 * that are running.
 */
package com.dalsaria.spider.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.dalsaria.spider.util.IoUtils;
import com.dalsaria.spider.util.Md5Util;
import com.dalsaria.spider.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The holder class creates the single instance on the first getInstance call.
 */
public final class ApkDownloader {

    /**
     * URL to its running task; read and written on the main thread only.
     */
    public final Map<String, DownloadTask> tasks = new HashMap<>();

    private ApkDownloader() {
    }

    private static final class ApkDownloaderHolder {
        private static final ApkDownloader INSTANCE = new ApkDownloader();
    }

    public static ApkDownloader getInstance() {
        return ApkDownloaderHolder.INSTANCE;
    }

    /**
     * Both callbacks run from onPostExecute on the main thread and receive the task's taskKey.
     */
    public interface DownloadListener {
        void onSuccess(String taskKey);

        void onFailure(String taskKey);
    }

    public final class DownloadTask extends AsyncTask<String, Void, File> {
        public DownloadListener listener;
        public String taskKey;
        /**
         * Set after execute(), so it is read on the main thread only.
         */
        public String packageName;
        private String url;

        /**
         * Only the first URL is used; a status other than 200 or any exception yields null, which
         * onPostExecute reports as failure; the file is named by the MD5 of the URL plus ".apk",
         * so a repeated URL writes to the same file.
         */
        @Override
        protected final File doInBackground(String... urls) {
            // Kept in a field so onPostExecute can remove this task's entry from tasks.
            url = urls[0];
            InputStream in = null;
            OutputStream out = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                File file = new File(StorageUtils.getCacheDirectory(SpiderManager.getInstance().getApplicationContext()),
                        Md5Util.md5(url) + ".apk");
                in = connection.getInputStream();
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return file;
            } catch (Exception e) {
                return null;
            } finally {
                // Either stream may still be null when the failure came before it was opened.
                IoUtils.closeQuietly(in, out);
            }
        }

        @Override
        protected final void onPostExecute(File file) {
            // Removed before any listener runs, so by then tasks no longer holds this URL, whether
            // the download failed or not.
            tasks.remove(url);
            if (file == null) {
                if (listener != null) {
                    listener.onFailure(taskKey);
                }
                return;
            }
            // The success callback runs before the installer is started.
            if (listener != null) {
                listener.onSuccess(taskKey);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the application context, not an Activity, starts the
            // installer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SpiderManager.getInstance().getApplicationContext().startActivity(intent);
        }
    }
}
