/*
 * Callbacks a view strategy uses to report a finished bind, a bind failure, the display ending,
 * and a dismissal.
 */
package com.dalsaria.spider.ui.strategy.binding;

import com.dalsaria.spider.provider.net.entity.SpiderEntity;
import com.dalsaria.spider.provider.net.wrapper.EntityWrapper;

public interface BindListener<V, R extends EntityWrapper<? extends SpiderEntity>> {

    void onBound(R result);

    void onBindError(Throwable throwable);

    void onFinished();

    void dismiss();
}
