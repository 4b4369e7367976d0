/*
 * Holds one recommended app as received over the network: plain string fields plus a RouterInfo
 * under jumpconfig. Equality and hashing look only at packname, so two entries with the same
 * packname count as one app whatever their other fields hold.
 * SpiderPackageInstallReceiver.addRecommendApps relies on this through List.contains to keep
 * duplicates out of its shared list.
 */
package com.dalsaria.spider.provider.net.entity;

import com.dalsaria.spider.util.StringUtils;

import java.io.Serializable;

/**
 * 推荐应用Entity
 * 
 *
 */

public class RecommendAppEntity implements Serializable {

    /**
     * Two entities match when StringUtils.isEqual accepts both packname values, and appid, title
     * and every other field are ignored. For example, two entries with packname "a.b" but
     * different appid are equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof RecommendAppEntity && StringUtils.isEqual(packname, ((RecommendAppEntity) obj).packname);
    }

    /**
     * Stays consistent with equals by hashing packname alone. A null packname hashes to 0, so all
     * such entries share one bucket.
     */
    @Override
    public int hashCode() {
        return packname == null ? 0 : packname.hashCode();
    }

    private String appid;
    private String title;
    private String stitle;
    private String view;
    private String vCode;
    /**
     * This is the key for equals and hashCode, so changing it after the entity sits in a
     * hash-based collection leaves the entity filed under its old hash.
     */
    private String packname;
    private String appico;
    private String score;
    private String size;
    private String url1;
    private String url2;
    private String url3;
    private String dwnNum;
    private String md5v;
    /**
     * Launch description for this app, the only structured field here rather than a string.
     */
    private RouterInfo jumpconfig;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStitle() {
        return stitle;
    }

    public void setStitle(String stitle) {
        this.stitle = stitle;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getVCode() {
        return vCode;
    }

    public void setVCode(String vCode) {
        this.vCode = vCode;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getAppico() {
        return appico;
    }

    public void setAppico(String appico) {
        this.appico = appico;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getDwnNum() {
        return dwnNum;
    }

    public void setDwnNum(String dwnNum) {
        this.dwnNum = dwnNum;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getUrl3() {
        return url3;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getMd5v() {
        return md5v;
    }

    public void setMd5v(String md5v) {
        this.md5v = md5v;
    }

    public RouterInfo getJumpconfig() {
        return jumpconfig;
    }

    public void setJumpconfig(RouterInfo jumpconfig) {
        this.jumpconfig = jumpconfig;
    }

}
