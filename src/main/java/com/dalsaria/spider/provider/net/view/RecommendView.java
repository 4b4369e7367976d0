/*
 * Receives recommendation results or errors. Both methods are annotated to run on the main thread,
 * and the entity may be null.
 */
package com.dalsaria.spider.provider.net.view;

import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

import com.dalsaria.spider.provider.net.entity.SpiderEntity;

public interface RecommendView {
    @MainThread
    void showRecommend(@Nullable SpiderEntity entity);

    @MainThread
    void onError(Throwable throwable);
}
