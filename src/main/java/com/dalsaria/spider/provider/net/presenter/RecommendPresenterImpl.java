/*
 * Fetches recommended apps for a channel. It signs the common parameters plus the channel, then
 * schedules a GET through the shared HttpRequester. The JSON reply is parsed with the shared Gson,
 * the app list is reordered and trimmed, and the result or an error goes to the view. Results are
 * only delivered if setView has been called first.
 */
package com.dalsaria.spider.provider.net.presenter;

import com.dalsaria.spider.util.AppChecker;
import com.dalsaria.spider.util.SpiderException;
import com.dalsaria.spider.provider.config.ServerUrls;
import com.dalsaria.spider.provider.dispatch.Dispatchers;
import com.dalsaria.spider.provider.net.GsonHelper;
import com.dalsaria.spider.provider.net.HttpRequester;
import com.dalsaria.spider.provider.net.ResponseCallback;
import com.dalsaria.spider.provider.net.base.BaseParams;
import com.dalsaria.spider.provider.net.view.RecommendView;
import com.dalsaria.spider.provider.net.entity.RecommendAppEntity;
import com.dalsaria.spider.provider.net.entity.SpiderEntity;
import com.dalsaria.spider.provider.net.response.SpiderReponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class RecommendPresenterImpl extends BaseParams implements RecommendPresenter {
    public RecommendView view;

    @Override
    public final void fetchRecommend(String channel, long deleyMills, boolean preferDelay) {
        TreeMap<String, String> params = commonParams();
        try {
            // The channel is URL-encoded before signing, so the signature covers exactly the value
            // that appears in the query string.
            params.put("channel", URLEncoder.encode(channel, "UTF-8"));
            // sign is added only after signing, so it is never part of its own input.
            params.put("sign", signParams(params));
            HttpRequester.RequestHolder.getInstance().request(ServerUrls.getApiUrl(), params, new ResponseCallback() {
                @Override
                public final void onSuccess(String s) {
                    // Runs on the request pool thread, and the view is called on the main thread.
                    // An empty body parses to null, and a null response reaches no view method.
                    SpiderReponse reponse = GsonHelper.GsonHolder.getInstance().gson.fromJson(s, SpiderReponse.class);
                    if (view != null) {
                        if (reponse != null && reponse.getData() != null) {
                            final SpiderEntity entity = reponse.getData();
                            List<RecommendAppEntity> appEntityList = entity.getReapps();
                            // apps that are not installed go first, the rest follow; at most three are kept
                            List<RecommendAppEntity> removeList = new ArrayList<>();
                            // For the list [A installed, B not, C not, D installed, E not]:
                            // removeList is [B, C, E], and appEntityList shrinks to [A, D].
                            for (RecommendAppEntity appEntity : appEntityList) {
                                if (!AppChecker.isInstalled(appEntity.getPackname())) {
                                    removeList.add(appEntity);
                                }
                            }
                            appEntityList.removeAll(removeList);
                            // The combined list is [B, C, E, A, D]; the trim below keeps [B, C,
                            // E].
                            removeList.addAll(appEntityList);
                            if (removeList.size() > 3) {
                                // subList returns a view of the combined list, and the entity then
                                // holds that view.
                                removeList = removeList.subList(0, 3);
                            }
                            entity.setReapps(removeList);
                            Dispatchers.mainThread.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null) {
                                        view.showRecommend(entity);
                                    }
                                }
                            });
                        } else if (reponse != null && reponse.getCode() == 0) {
                            onError(new SpiderException("no available apps display"));
                        } else if (reponse != null) {
                            onError(new SpiderException("error occurred,response code " + reponse.getCode()));
                        }
                    }
                }

                @Override
                public final void onError(final Throwable throwable) {
                    // Forwards failures unchanged on the main thread, if a view is still set.
                    Dispatchers.mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.onError(throwable);
                            }
                        }
                    });
                }
            }, deleyMills < 7 * 1000 && preferDelay ? 7 * 1000 : deleyMills);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setView(RecommendView view) {
        this.view = view;
    }
}
