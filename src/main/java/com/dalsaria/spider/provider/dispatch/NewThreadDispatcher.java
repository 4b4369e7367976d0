/*
 * Starts a new thread for each task, so no thread is reused and concurrent calls do not queue
 * behind each other.
 */
package com.dalsaria.spider.provider.dispatch;

public final class NewThreadDispatcher implements SpiderProvider {
    static final NewThreadDispatcher INSTANCE = new NewThreadDispatcher();

    private NewThreadDispatcher() {
    }

    @Override
    public final void execute(Runnable r) {
        new Thread(r).start();
    }
}
