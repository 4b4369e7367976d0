/*
 * Receives the outcome of one request: either the body decoded as UTF-8 or a failure.
 */
package com.dalsaria.spider.provider.net;

public interface ResponseCallback {
    void onSuccess(String response);

    void onError(Throwable e);
}
