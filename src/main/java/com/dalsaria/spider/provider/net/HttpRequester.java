/*
 * Sends requests in two stages. request schedules a RequestTimerTask on TimerScheduler after the
 * given delay. When it fires, a RequestTask runs on the CpuThreadPool, builds the query, opens an
 * HttpURLConnection and passes the body or the failure to the ResponseCallback. RequestHolder
 * supplies the single shared instance, and any failure flips ServerUrls.useAlternateHost.
 */
package com.dalsaria.spider.provider.net;

import android.util.Log;

import com.dalsaria.spider.executor.CpuThreadPool;
import com.dalsaria.spider.provider.config.ServerUrls;
import com.dalsaria.spider.timer.TimerScheduler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TimerTask;

public final class HttpRequester {
    private final String GET_METHOD = "GET";
    private final String POST_METHOD = "POST";
    /**
     * If this is null, request returns early and schedules nothing.
     */
    CpuThreadPool executor = CpuThreadPool.create();

    private HttpRequester() {
    }

    public final void request(String currentUrl, Map<String, String> params, ResponseCallback responseCallback, long delay) {
        if (executor == null) {
            return;
        }
        // Each request keeps its own task, so a report scheduled while a fetch waits leaves it be.
        // The method passed here is always GET, so parameters always travel in the URL query.
        TimerTask timerTask = new RequestTimerTask(this, currentUrl, GET_METHOD, params, responseCallback);
        TimerScheduler.getInstance().scheduleTask(timerTask, delay);
    }

    /**
     * Runs on a pool thread, and both callbacks are invoked on that same thread.
     */
    final class RequestTask implements Runnable {
        private String url;
        private String method;
        private Map<String, String> params;
        private ResponseCallback callback;

        public RequestTask(String url, String method, Map<String, String> params, ResponseCallback callback) {
            this.url = url;
            this.method = method;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public final void run() {
            try {
                StringBuilder parameterBuffer = new StringBuilder();
                if (GET_METHOD.equals(method)) {
                    parameterBuffer.append("?");
                }
                if (params != null) {
                    // Pairs are joined with '&' in map order, and values are appended unencoded.
                    // For example, {a=1, b=2} becomes ?a=1&b=2, and a null map leaves just ?.
                    String splitLetter = "";
                    for (Map.Entry<String, String> element : params.entrySet()) {
                        parameterBuffer.append(splitLetter).append(element.getKey()).append("=").append(element.getValue());
                        splitLetter = "&";
                    }
                }
                Log.d("AD", GET_METHOD.equals(method) ? (url + parameterBuffer) : url);
                URL requestUrl = new URL(GET_METHOD.equals(method) ? (url + parameterBuffer) : url);
                HttpURLConnection httpURLConnection = (HttpURLConnection) requestUrl
                        .openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setRequestMethod(method);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                if (POST_METHOD.equals(method)) {
                    // The length counts body bytes in the platform default charset, which is the
                    // same encoding used when the body is written below.
                    httpURLConnection.setRequestProperty("Content-Length", String.valueOf(parameterBuffer.toString().getBytes().length));
                }
                httpURLConnection.connect();
                if (POST_METHOD.equals(method)) {
                    OutputStream os = httpURLConnection.getOutputStream();
                    os.write(parameterBuffer.toString().getBytes());
                    os.flush();
                    os.close();
                }
                // Only exactly 200 counts as success; any other status, including other 2xx codes,
                // goes to onError.
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = httpURLConnection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    byte[] result = baos.toByteArray();
                    baos.close();
                    is.close();
                    callback.onSuccess(new String(result, "utf-8"));
                } else {
                    // Every failure switches both ServerUrls endpoints to the backup host for all
                    // later requests.
                    ServerUrls.useAlternateHost = true;
                    callback.onError(new Throwable("network request failed----reponsecode:"
                            + httpURLConnection.getResponseCode()));
                }
            } catch (Exception e) {
                ServerUrls.useAlternateHost = true;
                callback.onError(e);
                e.printStackTrace();
            }
        }
    }

    public static final class RequestHolder {
        public static HttpRequester getInstance() {
            return INSTANCE;
        }

        private static HttpRequester INSTANCE = new HttpRequester();
    }
}
