/*
 * The library's start: the host app hands over its context, app key and app secret once, and
 * every request reads them from here afterwards.
 */
package com.dalsaria.spider.manager;

import android.content.Context;

public final class SpiderManager {

    private Context applicationContext;
    private String key;
    private String secret;
    private boolean initialized;

    private SpiderManager() {
    }

    private static final class SpiderManagerHolder {
        private static final SpiderManager INSTANCE = new SpiderManager();
    }

    public static SpiderManager getInstance() {
        return SpiderManagerHolder.INSTANCE;
    }

    public void init(Context context, String appKey, String appSecret) {
        this.applicationContext = context.getApplicationContext();
        this.key = appKey;
        this.secret = appSecret;
        this.initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * The host app's package name.
     */
    public String getPackageName() {
        return applicationContext.getPackageName();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
