/*
 * Creates a thread pool whose core size is the device's processor count and whose tasks wait in an
 * unbounded deque.
 */
package com.dalsaria.spider.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CpuThreadPool extends ThreadPoolExecutor {

    private static final int processorCount = Runtime.getRuntime().availableProcessors();
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    private CpuThreadPool(final int corePoolSize, final TimeUnit unit, final BlockingQueue<Runnable> workQueue) {
        // Because the unbounded queue never fills in practice, the pool stays at the core size
        // rather than growing toward 100.
        super(corePoolSize, 100, 3L, unit, workQueue);
    }

    public static CpuThreadPool create() {
        return new CpuThreadPool(processorCount, keepAliveUnit, new LinkedBlockingDeque<>());
    }
}
