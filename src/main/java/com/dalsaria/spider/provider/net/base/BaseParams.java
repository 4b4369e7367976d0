/*
 * Builds the request parameters shared by every call and signs them. A TreeMap keeps the keys in
 * ascending order, and both the signature input and the URL query depend on that order.
 */
package com.dalsaria.spider.provider.net.base;

import android.text.TextUtils;

import com.dalsaria.spider.util.Md5Util;
import com.dalsaria.spider.util.device.DeviceIdProvider;
import com.dalsaria.spider.manager.SpiderManager;

import java.util.Map;
import java.util.TreeMap;

public class BaseParams {

    /**
     * The version fields are fixed at vcode=1 and vname=1.0. Key, package name and device id are
     * read from SpiderManager on every call.
     */
    public static TreeMap<String, String> commonParams() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appkey", SpiderManager.getInstance().getKey());
        params.put("packname", SpiderManager.getInstance().getPackageName());
        params.put("vcode", "1");
        params.put("vname", "1.0");
        params.put("deviceid", DeviceIdProvider.getDeviceId(SpiderManager.getInstance().getApplicationContext()));
        return params;
    }

    /**
     * Joins the entries as key=value with '&' in map order, appends appsecret, and returns the MD5
     * of the result. For example, {a=1, b=2} hashes a=1&b=2&appsecret=<secret>. A null map returns
     * null, and the secret is never added to the map itself.
     */
    protected static String signParams(Map<String, String> params) {
        if (params == null) {
            return null;
        } else {
            String paramsStr = "";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(paramsStr)) {
                    paramsStr += key + "=" + value;
                } else {
                    paramsStr += "&" + key + "=" + value;
                }
            }
            paramsStr += "&appsecret=" + SpiderManager.getInstance().getSecret();
            return Md5Util.getInstance().md5(paramsStr);
        }
    }
}
