/*
 * Runnable base that turns the entity field into a wrapper through the subclass's buildResult and
 * delivers it to listener. The caller sets entity and listener before running. Results are posted
 * to the main thread, while failures reach onError on whichever thread ran this.
 */
package com.dalsaria.spider.ui.strategy.load;

import com.dalsaria.spider.provider.dispatch.MainThreadHelper;
import com.dalsaria.spider.provider.dispatch.SpiderProvider;
import com.dalsaria.spider.provider.net.entity.SpiderEntity;
import com.dalsaria.spider.provider.net.wrapper.EntityWrapper;

/**
 * 加载资源构建策略
 *
 */
public abstract class LoadStrategy<T extends EntityWrapper<SpiderEntity>> implements Runnable {

    private static final String TAG = LoadStrategy.class.getSimpleName();

    public SpiderProvider provider;
    public SpiderEntity entity;
    public ResultListener<SpiderEntity, T> listener;

    public LoadStrategy(SpiderProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        // With no entity, nothing is built and the listener is never called.
        if (entity == null) {
            return;
        }
        try {
            // Any Throwable from buildResult, errors included, ends up in the catch below.
            final T wrapper = buildResult(entity);
            if (listener != null) {
                MainThreadHelper.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(wrapper);
                    }
                });
            }
        } catch (Throwable throwable) {
            if (listener != null) {
                listener.onError(throwable);
            }
        }
    }

    public abstract T buildResult(SpiderEntity entity);

}
