/*
 * Abstracts where a Runnable runs; each implementation chooses the thread and timing.
 */
package com.dalsaria.spider.provider.dispatch;

public interface SpiderProvider {
    void execute(Runnable r);
}
