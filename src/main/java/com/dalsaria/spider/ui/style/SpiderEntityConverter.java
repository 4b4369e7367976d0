/*
 * Load strategy whose conversion step just wraps the fetched SpiderEntity in an EntityWrapper;
 * running the conversion is left to the provider it is given.
 */
package com.dalsaria.spider.ui.style;

import com.dalsaria.spider.provider.net.entity.SpiderEntity;
import com.dalsaria.spider.provider.net.wrapper.EntityWrapper;
import com.dalsaria.spider.provider.dispatch.SpiderProvider;
import com.dalsaria.spider.ui.strategy.load.LoadStrategy;

public final class SpiderEntityConverter extends LoadStrategy<EntityWrapper<SpiderEntity>> {
    public SpiderEntityConverter(SpiderProvider provider) {
        super(provider);
    }

    @Override
    public final EntityWrapper<SpiderEntity> buildResult(SpiderEntity spiderEntity) {
        return new EntityWrapper<>(spiderEntity);
    }
}
