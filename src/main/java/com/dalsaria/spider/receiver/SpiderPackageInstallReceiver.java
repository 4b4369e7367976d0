/*
 * Reports install_success with the matching appid when a newly added package appears in a static,
 * process-wide list of recommended apps. Callers must fill that list through addRecommendApps
 * before the install happens.
 */
package com.dalsaria.spider.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalsaria.spider.provider.net.presenter.StatReporter;
import com.dalsaria.spider.provider.net.entity.RecommendAppEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 爬虫安装包监听Receiver
 */
public class SpiderPackageInstallReceiver extends BroadcastReceiver {

    private static List<RecommendAppEntity> recommendApps = new ArrayList<>();//下发应用List
    private StatReporter reporter = new StatReporter();//统计库

    /**
     * Appends each app that is not already present, where presence is decided by packname. For
     * example, adding [a, b] and then [b, c] leaves [a, b, c], keeping the first b.
     */
    public static void addRecommendApps(List<RecommendAppEntity> apps) {
        if (recommendApps != null) {
            for (RecommendAppEntity entity : apps) {
                if (!recommendApps.contains(entity))
                    recommendApps.add(entity);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            String pkgname;
            String dataString = intent.getDataString();
            // Takes everything after the first colon, so "package:com.x.y" gives "com.x.y". With
            // no colon, indexOf returns -1 and the whole string is kept.
            pkgname = dataString.substring(dataString.indexOf(":") + 1);
            String appId = "";
            for (RecommendAppEntity appsBean : recommendApps) {
                if (appsBean != null) {
                    if (appsBean.getPackname().equals(pkgname)) {
                        appId = appsBean.getAppid();
                        break;
                    }
                }
            }
            if (reporter != null && !TextUtils.isEmpty(appId)) {
                // 应用成功安装
                reporter.report(appId, "install_success");
            }
        }
    }
}
