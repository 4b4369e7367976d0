/*
 * Runs each task synchronously on the caller's thread, so execute returns only after the task
 * finishes.
 */
package com.dalsaria.spider.provider.dispatch;

/**
 * <p>直接执行当前任务</p>
 */

public final class ImmediateDispatcher implements SpiderProvider {
    static final ImmediateDispatcher INSTANCE = new ImmediateDispatcher();

    private ImmediateDispatcher() {
    }

    @Override
    public final void execute(Runnable r) {
        // Exceptions thrown by the task propagate straight to the caller.
        r.run();
    }
}
