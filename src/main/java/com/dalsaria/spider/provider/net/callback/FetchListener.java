/*
 * Receives the outcome of one recommendation fetch on the main thread.
 */
package com.dalsaria.spider.provider.net.callback;

import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

import com.dalsaria.spider.provider.net.entity.SpiderEntity;

public interface FetchListener {
    @MainThread
    void onFetched(@Nullable SpiderEntity result);

    @MainThread
    void onFetchFailed(Throwable throwable);
}
