/*
 * Callback pair for LoadStrategy: onResult gets the built wrapper on the main thread, while
 * onError may arrive on any thread.
 */
package com.dalsaria.spider.ui.strategy.load;

import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;

import com.dalsaria.spider.provider.net.entity.SpiderEntity;
import com.dalsaria.spider.provider.net.wrapper.EntityWrapper;

public interface ResultListener<F extends SpiderEntity, M extends EntityWrapper<F>> {
    @MainThread
    void onResult(M result);

    @AnyThread
    void onError(Throwable throwable);
}
