/*
 * Gathers the three SpiderProvider singletons: run on the main thread, run inline, or run on a new
 * thread.
 */
package com.dalsaria.spider.provider.dispatch;

public final class Dispatchers {
    public static final MainThreadHelper mainThread = MainThreadHelper.INSTANCE;
    public static final ImmediateDispatcher immediate = ImmediateDispatcher.INSTANCE;
    public static final NewThreadDispatcher background = NewThreadDispatcher.INSTANCE;
}
