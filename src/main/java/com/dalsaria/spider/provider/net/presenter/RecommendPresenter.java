/*
 * Contract for fetching recommended apps for a channel after a delay and delivering them to a
 * RecommendView.
 */
package com.dalsaria.spider.provider.net.presenter;

import com.dalsaria.spider.provider.net.view.RecommendView;

public interface RecommendPresenter {
    void fetchRecommend(String channel, long deleyMills, boolean preferDelay);

    void setView(RecommendView view);
}
