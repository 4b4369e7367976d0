/*
 * Serializable holder for one instance of a SpiderEntity subtype, exposed as a public mutable
 * field; LoadStrategy results come in this form.
 */
package com.dalsaria.spider.provider.net.wrapper;

import com.dalsaria.spider.provider.net.entity.SpiderEntity;

import java.io.Serializable;

/**
 * entity包装类
 *
 */
public final class EntityWrapper<T extends SpiderEntity> implements Serializable {

    public T entity;

    public EntityWrapper(T entity) {
        this.entity = entity;
    }

}
