/*
 * Joins RecommendPresenterImpl, as its RecommendView, to a FetchListener. The presenter calls back
 * on the main thread.
 */
package com.dalsaria.spider.provider.net.request;

import com.dalsaria.spider.provider.net.callback.FetchListener;
import com.dalsaria.spider.provider.net.entity.SpiderEntity;
import com.dalsaria.spider.provider.net.presenter.RecommendPresenter;
import com.dalsaria.spider.provider.net.presenter.RecommendPresenterImpl;
import com.dalsaria.spider.provider.net.view.RecommendView;

/**
 * The constructor makes this object the presenter's view, so results go from the presenter to
 * showRecommend or onError and from there to the listener.
 */
public final class DefaultSpiderLoader implements SpiderLoader, RecommendView {
    private final RecommendPresenter presenter = new RecommendPresenterImpl();
    /**
     * May be null; a result that arrives while no listener is set is dropped.
     */
    private FetchListener listener;

    public DefaultSpiderLoader() {
        presenter.setView(this);
    }

    @Override
    public final void setListener(FetchListener listener) {
        this.listener = listener;
    }

    @Override
    public final void load(String channel, long delay, boolean preferDelay) {
        // The delay and preferDelay flag pass to the presenter unchanged.
        presenter.fetchRecommend(channel, delay, preferDelay);
    }

    @Override
    public final void showRecommend(SpiderEntity entity) {
        // A null entity is passed on as is; FetchListener allows it.
        if (listener != null) {
            listener.onFetched(entity);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (listener != null) {
            listener.onFetchFailed(throwable);
        }
    }
}
