/*
 * Posts tasks to a Handler bound to the main looper, so they run later on the UI thread in the
 * order posted.
 */
package com.dalsaria.spider.provider.dispatch;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHelper implements SpiderProvider {
    static final MainThreadHelper INSTANCE = new MainThreadHelper();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainThreadHelper() {
    }

    @Override
    public final void execute(Runnable r) {
        mainHandler.post(r);
    }
}
