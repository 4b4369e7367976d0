/*
 * Loads the recommendations of one channel and hands them to a FetchListener.
 */
package com.dalsaria.spider.provider.net.request;

import com.dalsaria.spider.provider.net.callback.FetchListener;

public interface SpiderLoader {
    void setListener(FetchListener listener);

    void load(String channel, long delay, boolean preferDelay);
}
