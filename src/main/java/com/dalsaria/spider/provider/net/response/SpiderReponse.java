/*
 * Typed HTTP response whose payload is a single SpiderEntity held in data, on top of whatever
 * BaseHttpResponse carries.
 */
package com.dalsaria.spider.provider.net.response;

import com.dalsaria.spider.provider.net.entity.SpiderEntity;

public class SpiderReponse extends BaseHttpResponse {
    private SpiderEntity data;

    public SpiderEntity getData() {
        return data;
    }

    public void setData(SpiderEntity data) {
        this.data = data;
    }
}
