package com.dalsaria.spider.ui.base;

import android.support.annotation.MainThread;

/**
 * Spider展示周期监听
 *
 */
public interface OnSpiderDisplayListener {

    /**
     * 弹窗正在展示
     */
    @MainThread
    void onDisplaying();

    /**
     * 失败
     */
    @MainThread
    void onFailed(Throwable throwable);

    /**
     * 弹窗结束
     */
    @MainThread
    void onFinished();

    /**
     * 弹窗关闭
     */
    @MainThread
    void onClosed();
}
