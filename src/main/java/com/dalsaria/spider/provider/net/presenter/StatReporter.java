/*
 * Reports one user action on an app to the data-count endpoint. It signs the common parameters
 * plus appid and action, requests with no delay, and ignores both the reply and any failure. A
 * failure still switches the shared host flag.
 */
package com.dalsaria.spider.provider.net.presenter;

import com.dalsaria.spider.provider.config.ServerUrls;
import com.dalsaria.spider.provider.net.HttpRequester;
import com.dalsaria.spider.provider.net.ResponseCallback;
import com.dalsaria.spider.provider.net.base.BaseParams;

import java.util.TreeMap;

public final class StatReporter extends BaseParams {
    public final void report(String appId, String action) {
        TreeMap<String, String> params = commonParams();
        params.put("appid", appId);
        params.put("action", action);
        params.put("sign", signParams(params));
        HttpRequester.RequestHolder.getInstance().request(ServerUrls.getDataCountUrl(), params, new ResponseCallback() {
            @Override
            public final void onSuccess(String response) {

            }

            @Override
            public final void onError(Throwable e) {

            }
        }, 0);
    }
}
