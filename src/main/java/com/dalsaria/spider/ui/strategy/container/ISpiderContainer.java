package com.dalsaria.spider.ui.strategy.container;

import android.support.annotation.Nullable;

import com.dalsaria.spider.ui.base.OnSpiderDisplayListener;

/**
 * 容器基类
 */
public interface ISpiderContainer {

    /**
     * @param id 广告位id
     */
    void open(String id);

    /**
     * Open spider advertisement with the specified id
     * and delay time
     *
     * @param id    spider advertisement id
     * @param delay delay time
     */
    void open(String id, long delay);

    /**
     * Close opened spider advertisement
     */
    void close();

    /**
     * Set display listener for spider advertisement
     *
     * @param listener OnSpiderDisplayListener
     */
    void setOnSpiderDisplayListener(@Nullable OnSpiderDisplayListener listener);
}
