/*
 * Holds one shared Gson instance, created when GsonHolder is first used through the holder-class
 * idiom.
 */
package com.dalsaria.spider.provider.net;

import com.google.gson.Gson;

public final class GsonHelper {
    public Gson gson;

    private GsonHelper() {
        gson = new Gson();
    }

    public static final class GsonHolder {
        public static GsonHelper getInstance() {
            return INSTANCE;
        }

        private static GsonHelper INSTANCE = new GsonHelper();
    }
}
