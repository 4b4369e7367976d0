/*
 * Links the timer to the pool. When TimerScheduler fires this task, it builds a RequestTask from
 * the stored arguments and hands it to the requester's executor. The timer thread therefore never
 * makes the network call itself.
 */
package com.dalsaria.spider.provider.net;

import java.util.Map;
import java.util.TimerTask;

final class RequestTimerTask extends TimerTask {
    final HttpRequester requester;
    final String url;
    final String method;
    final Map<String, String> params;
    final ResponseCallback callback;

    RequestTimerTask(HttpRequester requester, String currentUrl, String method, Map<String, String> params, ResponseCallback responseCallback) {
        this.requester = requester;
        url = currentUrl;
        this.method = method;
        this.params = params;
        callback = responseCallback;
    }

    @Override
    public final void run() {
        requester.executor.execute(requester.new RequestTask(url, method, params, callback));
    }
}
