/*
 * Holds the recommendation reply's data: an intro text, the display time kept as a string, and the
 * list of recommended apps, which setReapps can replace.
 */
package com.dalsaria.spider.provider.net.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐数据Entity: the reply's "data"
 */
public class SpiderEntity implements Serializable {

    private String intro;
    /**
     * 展示时长, in seconds
     */
    private String showtime;
    private List<RecommendAppEntity> reapps;

    public String getIntro() {
        return intro;
    }

    public String getShowtime() {
        return showtime;
    }

    public List<RecommendAppEntity> getReapps() {
        return reapps;
    }

    public void setReapps(List<RecommendAppEntity> reapps) {
        this.reapps = reapps;
    }
}
